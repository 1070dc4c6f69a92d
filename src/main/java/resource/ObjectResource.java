/*
 * Base Glide Resource that wraps a single object. get returns that object, the size is reported as
 * 1, and recycle frees nothing.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public abstract class ObjectResource
    implements Resource {
    protected final Object data;
    
    public ObjectResource(Object obj)
    {
        // A null argument fails here, inside Preconditions.checkNotNull, rather than later in get
        // or getResourceClass.
        data = Preconditions.checkNotNull(obj);
    }

    @Override
    public final Object get()
    {
        return data;
    }

    @Override
    public Class getResourceClass()
    {
        return data.getClass();
    }

    @Override
    public final int getSize()
    {
        return 1;
    }

    @Override
    public void recycle()
    {
    }
}
