/*
 * Checks that MovieClip draws a mirrored clip mirrored on every frame without leaving its region
 * flipped, passes a parent's alpha on to the batch, and can act before it has an animation.
 * Drawing goes to a Proxy Batch that records, for each draw of a TextureRegion, whether the region
 * was flipped at the moment of the call. It also keeps the alpha last set through setColor and
 * reports it back from getColor. The two fields hold that record, and JUnit makes a new test
 * instance for each test method.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MovieClipTest
{
    /**
     * Whether each drawn region was mirrored when it was drawn, in draw order.
     */
    private final List<Boolean> drawnFlipped = new ArrayList<Boolean>();
    /**
     * Alpha from the last setColor call; getColor returns white with this alpha, so only setColor
     * changes what the batch reports.
     */
    private float alphaInEffect;

    /** A region that keeps its mirroring, as an atlas region over a texture does. */
    private static class Region extends TextureRegion
    {
        boolean flippedX;

        @Override
        public void flip(boolean x, boolean y)
        {
            // XOR toggles the state, so two flips on x give back the unmirrored region; y is
            // ignored because only mirroring is checked.
            flippedX ^= x;
        }

        @Override
        public boolean isFlipX()
        {
            return flippedX;
        }
    }

    /** A batch whose colour, as SpriteBatch's, takes effect only through setColor. */
    private Batch batch()
    {
        return (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class }, (proxy, method, args) -> {
            // setColor comes either as one Color or as four floats r, g, b, a, so the alpha is the
            // Color's a or the fourth argument.
            if (method.getName().equals("setColor"))
                alphaInEffect = args.length == 1 ? ((Color) args[0]).a : (Float) args[3];
            else if (method.getName().equals("getColor"))
                return new Color(1, 1, 1, alphaInEffect);
            else if (method.getName().equals("draw") && args[0] instanceof TextureRegion)
                drawnFlipped.add(((TextureRegion) args[0]).isFlipX());
            return null;
        });
    }

    @Test
    public void aMirroredClipDrawsMirroredEveryFrameAndLeavesItsRegionAsItWas()
    {
        Region region = new Region();
        MovieClip clip = new MovieClip(new Animation(0.1f, region));
        clip.setFlippedX(true);
        Batch batch = batch();
        // Two draws must each see the region mirrored; if the clip flipped the region without
        // undoing it, the second flip would toggle it back.
        clip.draw(batch, 1);
        clip.draw(batch, 1);
        assertEquals("[true, true]", drawnFlipped.toString());
        // After drawing, the clip must leave the region it shares with its animation unmirrored.
        assertFalse(region.isFlipX());
    }

    @Test
    public void aParentsFadeReachesTheBatch()
    {
        MovieClip clip = new MovieClip(new Animation(0.1f, new Region()));
        clip.getColor().a = 0.8f;
        clip.draw(batch(), 0.5f);
        // The clip's own alpha 0.8 times the parent alpha 0.5 gives 0.4.
        assertEquals(0.4f, alphaInEffect, 1e-6f);
    }

    @Test
    public void aClipActsBeforeItHasAnAnimation()
    {
        // Acting with no animation set must not throw.
        new MovieClip().act(0.1f);
    }
}
