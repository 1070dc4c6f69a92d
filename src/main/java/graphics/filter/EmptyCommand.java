/*
 * Pass-through command whose apply returns the very bitmap it receives, so input and result are
 * the same object.
 */
package graphics.filter;

import android.graphics.Bitmap;

public class EmptyCommand implements ImageCommand
{

    public EmptyCommand() {
    }

    @Override
    public String getName()
    {
        return "com.passiontocode.graphics.commands.EmptyCommand";
    }

    @Override
    public Bitmap apply(Bitmap source)
    {
        return source;
    }
}
