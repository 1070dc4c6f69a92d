/*
 * Checks the shared Glide resource types: the identity transform returns the resource it is given,
 * and ObjectResource holds its value and refuses null.
 */
package resource;

import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;

public class GlideTypesTest {

    @Test
    public void identityTransformHandsBackTheSameResource() {
        Resource resource = new ObjectResource("frame") {
        };
        // A null context and the 100x100 size do not matter. The same instance comes back.
        assertSame(resource, IdentityTransform.get().transform(null, resource, 100, 100));
        assertSame("frame", resource.get());
    }

    @Test(expected = NullPointerException.class)
    public void objectResourceRefusesNull() {
        new ObjectResource(null) {
        };
    }
}
