package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * Frames made of layers drawn on top of each other, each frame with its own duration. Layer 0
 * is the main one. Layers may differ in length: the frame count is that of the longest layer, and
 * a shorter layer has nothing to draw in the frames it lacks. Layer entries may be null.
 */
public class Animation
{
    private TextureRegion[][] layers;
    private float[] durations;

    /**
     * One layer. Trailing nulls are dropped, so an Array's backing items may be passed as they
     * are.
     */
    public Animation(float frameDuration, TextureRegion... frames)
    {
        int count = frames.length;
        while (count > 0 && frames[count - 1] == null)
        {
            count--;
        }
        init(new TextureRegion[][] { Arrays.copyOf(frames, count) }, frameDuration);
    }

    public Animation(float frameDuration, TextureRegion[]... layers)
    {
        init(layers.clone(), frameDuration);
    }

    @SafeVarargs
    public Animation(float frameDuration, Array<? extends TextureRegion>... layers)
    {
        TextureRegion[][] regions = new TextureRegion[layers.length][];
        for (int i = 0; i < layers.length; i++)
        {
            regions[i] = new TextureRegion[layers[i].size];
            for (int j = 0; j < layers[i].size; j++)
            {
                regions[i][j] = layers[i].get(j);
            }
        }
        init(regions, frameDuration);
    }

    /**
     * Durations are copied, one per frame of the longest layer; missing ones are 0.
     */
    public Animation(TextureRegion[][] layers, float[] durations)
    {
        this.layers = layers.clone();
        this.durations = Arrays.copyOf(durations, longestLayer(this.layers));
    }

    private void init(TextureRegion[][] layers, float frameDuration)
    {
        this.layers = layers;
        this.durations = new float[longestLayer(layers)];
        Arrays.fill(this.durations, frameDuration);
    }

    private static int longestLayer(TextureRegion[][] layers)
    {
        int longest = 0;
        for (TextureRegion[] layer : layers)
        {
            longest = Math.max(longest, layer.length);
        }
        return longest;
    }

    public int getFrameCount()
    {
        return durations.length;
    }

    public int getLayerCount()
    {
        return layers.length;
    }

    /**
     * The frames of layer 0.
     */
    public TextureRegion[] getFrames()
    {
        return layers[0];
    }

    public TextureRegion[] getFrames(int layer)
    {
        return layers[layer];
    }

    /**
     * One region per layer for the given frame, null for a layer that has no such frame. A frame
     * past the end wraps when looping and is held at the last frame otherwise. Null when there
     * are no frames.
     */
    public TextureRegion[] getFrames(int frame, boolean loop)
    {
        int count = getFrameCount();
        if (count == 0)
        {
            return null;
        }
        int index = loop ? ((frame % count) + count) % count : Math.max(0, Math.min(frame, count - 1));
        TextureRegion[] regions = new TextureRegion[layers.length];
        for (int i = 0; i < layers.length; i++)
        {
            regions[i] = index < layers[i].length ? layers[i][index] : null;
        }
        return regions;
    }

    /**
     * The region of layer 0 at the given frame.
     */
    public TextureRegion getFrame(int frame)
    {
        return layers[0][frame];
    }

    /**
     * The frame shown at time t. Frames of 0 duration are never shown. When looping, t wraps over
     * the total duration; otherwise a time before the start gives the first shown frame and one
     * at or past the end gives the last frame. Example: durations 0, 0.1, 0.2 give frame 1 for t
     * in [0, 0.1) and frame 2 for t in [0.1, 0.3).
     */
    public int getFrameIndex(float t, boolean loop)
    {
        float total = getTotalDuration();
        if (loop && total > 0)
        {
            t %= total;
            if (t < 0)
            {
                t += total;
            }
        }
        float end = 0;
        for (int i = 0; i < durations.length; i++)
        {
            end += durations[i];
            if (durations[i] > 0 && t < end)
            {
                return i;
            }
        }
        return durations.length - 1;
    }

    /**
     * Sum of the durations of the frames before the given one.
     */
    public float getFrameStartTime(int frame)
    {
        float time = 0;
        for (int i = 0; i < frame && i < durations.length; i++)
        {
            time += durations[i];
        }
        return time;
    }

    public float getTotalDuration()
    {
        return getFrameStartTime(durations.length);
    }

    /**
     * A copy of the per-frame durations.
     */
    public float[] getDurations()
    {
        return durations.clone();
    }

    /**
     * A duration of 0 makes the frame never show.
     */
    public void setFrameDuration(int frame, float duration)
    {
        durations[frame] = duration;
    }

    public void setAllFramesDuration(float duration)
    {
        Arrays.fill(durations, duration);
    }

    /**
     * Inserts the frames from..to (inclusive) times more times right after frame to, in every
     * layer, with their durations. Example: frames 0 1 2 3 with (1, 2, 2) become 0 1 2 1 2 1 2 3,
     * so the range plays three times.
     */
    public void duplicateRangeOfFramesFrom_to_times(int from, int to, int times)
    {
        int rangeLength = to - from + 1;
        int count = getFrameCount();
        // source[k] is the old frame that new frame k shows.
        int[] source = new int[count + rangeLength * times];
        int k = 0;
        for (int i = 0; i <= to; i++)
        {
            source[k++] = i;
        }
        for (int n = 0; n < times; n++)
        {
            for (int i = from; i <= to; i++)
            {
                source[k++] = i;
            }
        }
        for (int i = to + 1; i < count; i++)
        {
            source[k++] = i;
        }

        float[] newDurations = new float[source.length];
        TextureRegion[][] newLayers = new TextureRegion[layers.length][source.length];
        for (k = 0; k < source.length; k++)
        {
            newDurations[k] = durations[source[k]];
            for (int l = 0; l < layers.length; l++)
            {
                newLayers[l][k] = source[k] < layers[l].length ? layers[l][source[k]] : null;
            }
        }
        durations = newDurations;
        layers = newLayers;
    }

    /**
     * Width of the widest layer-0 frame; an atlas region counts with its size before trimming.
     */
    public float getWidth()
    {
        float width = 0;
        for (TextureRegion region : layers[0])
        {
            if (region instanceof TextureAtlas.AtlasRegion)
            {
                width = Math.max(width, ((TextureAtlas.AtlasRegion) region).originalWidth);
            }
            else if (region != null)
            {
                width = Math.max(width, Math.abs(region.getRegionWidth()));
            }
        }
        return width;
    }

    /**
     * Height of the tallest layer-0 frame; an atlas region counts with its size before trimming.
     */
    public float getHeight()
    {
        float height = 0;
        for (TextureRegion region : layers[0])
        {
            if (region instanceof TextureAtlas.AtlasRegion)
            {
                height = Math.max(height, ((TextureAtlas.AtlasRegion) region).originalHeight);
            }
            else if (region != null)
            {
                height = Math.max(height, Math.abs(region.getRegionHeight()));
            }
        }
        return height;
    }

    /**
     * Frames are kept at their own size, so the scale is always 1.
     */
    public float getScale()
    {
        return 1;
    }
}
