/*
 * Glide Transformation that returns the given resource unchanged. It is shared as one instance
 * through get() and adds nothing to the disk cache key.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransform
    implements Transformation
{

    public static IdentityTransform get()
    {
        return (IdentityTransform)INSTANCE;
    }

    @Override
    public Resource transform(Context context, Resource obj, int i, int j)
    {
        return obj;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messagedigest)
    {
    }

    private IdentityTransform()
    {
    }

    private static final Transformation INSTANCE = new IdentityTransform();

}
