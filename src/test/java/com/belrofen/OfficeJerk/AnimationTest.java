/*
 * Checks how Animation turns a time into a frame index, with and without looping, how it skips
 * zero-length frames, and how duplicating a range of frames copies both frames and durations in
 * every layer.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

public class AnimationTest
{
    /**
     * Four distinct regions, so the array and identity checks can tell which frame landed where.
     */
    private final TextureRegion a = new TextureRegion();
    private final TextureRegion b = new TextureRegion();
    private final TextureRegion c = new TextureRegion();
    private final TextureRegion d = new TextureRegion();

    @Test
    public void loopingWrapsTimeOverTheTotalDuration()
    {
        // Three frames of 0.1 each give a total length of 0.3.
        Animation animation = new Animation(0.1f, a, b, c);

        assertEquals(1, animation.getFrameIndex(0.15f, true));
        // 0.35 wraps to 0.05, which is inside frame 0; -0.05 wraps forward to 0.25, which is
        // inside frame 2.
        assertEquals(0, animation.getFrameIndex(0.35f, true));
        assertEquals(2, animation.getFrameIndex(-0.05f, true));
    }

    @Test
    public void withoutLoopingTimeIsHeldAtTheEnds()
    {
        Animation animation = new Animation(0.1f, a, b, c);

        assertEquals(0, animation.getFrameIndex(-1f, false));
        assertEquals(2, animation.getFrameIndex(0.3f, false));
        assertEquals(2, animation.getFrameIndex(5f, false));
    }

    @Test
    public void zeroLengthFramesAreNeverShown()
    {
        Animation animation = new Animation(0.1f, a, b, c);
        animation.setFrameDuration(0, 0);

        // With frame 0 at zero length, the total is 0.2 and frame 1 starts at 0; looping 0.25
        // wraps to 0.05, which is still frame 1.
        assertEquals(1, animation.getFrameIndex(0f, false));
        assertEquals(1, animation.getFrameIndex(0.25f, true));

        // All frames empty: no division by the zero total.
        animation.setAllFramesDuration(0);
        assertEquals(2, animation.getFrameIndex(0.5f, true));
    }

    @Test
    public void duplicatedRangeIsInsertedAfterItInEveryLayer()
    {
        Animation animation = new Animation(0.1f, new TextureRegion[] { a, b, c, d }, new TextureRegion[] { a, b });
        animation.setFrameDuration(2, 0.5f);

        // Frames 1 and 2, including frame 2's 0.5 duration, are copied twice and placed straight
        // after the range.
        animation.duplicateRangeOfFramesFrom_to_times(1, 2, 2);

        assertArrayEquals(new TextureRegion[] { a, b, c, b, c, b, c, d }, animation.getFrames(0));
        assertArrayEquals(new float[] { 0.1f, 0.1f, 0.5f, 0.1f, 0.5f, 0.1f, 0.5f, 0.1f }, animation.getDurations(), 0f);
        // The short layer follows the same frames and has nothing where it had nothing.
        assertSame(b, animation.getFrames(3, false)[1]);
        // Frame 3 copies frame 1, where the short layer holds b; frame 4 copies frame 2, which the
        // short layer never had.
        assertNull(animation.getFrames(4, false)[1]);
    }
}
