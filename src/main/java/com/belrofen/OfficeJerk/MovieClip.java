package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Actor that steps through an Animation, optionally looping, reversed or mirrored. It keeps its
 * own visible flag instead of the actor's.
 */
public class MovieClip extends SafeActor
{
    private boolean visible;
    private Animation animation;
    private boolean loop;
    private boolean reverse; // plays backwards!
    private boolean flipX;
    private boolean flipY;
    private float time;
    private boolean finished;
    private boolean paused;
    private int currentFrame;

    public interface MovieCompleteListener
    {
        void movieFinished(MovieClip movieClip);
    }

    public interface MovieFrameListener
    {
        void movieFrameFinished(int finishedFrame);
    }

    private MovieCompleteListener completeListener;
    private MovieFrameListener frameListener;

    /**
     * -1 means not yet computed. The first getScaleFactor call fixes the factor for the life of
     * this clip.
     */
    private float cacheScale = -1;

    public MovieClip()
    {
        super();

        // some defaults
        setWidth(0);
        setHeight(0);
        setOriginX(getWidth() / 2);
        setOriginY(getHeight() / 2);
        setTouchable(Touchable.disabled);
        loop = true;
        visible = true;
        reverse = false;
        flipX = false;
        flipY = false;
        time = 0;
        finished = false;
        paused = false;
        
    }

    public MovieClip(Animation animation)
    {
        this();
        // Size is the animation's unscaled size times the scale factor. Example: 200 at scale 1
        // becomes 100 when high-res images are allowed.
        setWidth((animation.getWidth() / animation.getScale()) * getScaleFactor());
        setHeight((animation.getHeight() / animation.getScale()) * getScaleFactor());
        setOriginX(getWidth() / 2);
        setOriginY(getHeight() / 2);
        this.animation = animation;
    }

    public MovieClip(Animation animation, boolean loop)
    {
        this(animation);
        this.loop = loop;
    }

    /**
     * Get the current animation.
     * @return animation that is being played back.
     */
    public Animation getAnimation()
    {
        return this.animation;
    }

    /**
     * Set a different animation.
     */
    public void setAnimation(Animation animation)
    {
        // The animation must not be null. rewind then resets the position and clears finished.
        this.animation = animation;
        
        setWidth((this.animation.getWidth() / this.animation.getScale()) * getScaleFactor());
        setHeight((this.animation.getHeight() / this.animation.getScale()) * getScaleFactor());
        setOriginX(getWidth() / 2);
        setOriginY(getHeight() / 2);
        
        rewind();
    }

    /**
     * Check if the movieclip has finished playing
     * @return true if finished
     */
    public boolean isFinished()
    {
        return this.finished;
    }

    /**
     * Check if the movieclip is paused.
     */
    public boolean isPaused()
    {
        return this.paused;
    }

    /**
     * Play or resume playing the movieclip if paused.
     */
    public void play()
    {
        this.paused = false;
    }

    /**
     * Pause the playback.
     */
    public void pause()
    {
        this.paused = true;
    }

    /**
     * @return true if not paused and not finished
     */
    public boolean isPlaying()
    {
        return !this.paused && !this.finished;
    }

    public void setMovieCompleteListener(MovieCompleteListener listener)
    {
        this.completeListener = listener;
    }

    public void setFrameListener(MovieFrameListener listener)
    {
        this.frameListener = listener;
    }

    /**
     * @return true if looping enabled
     */
    public boolean loops()
    {
        return this.loop;
    }

    /**
     * Loop the movie
     */
    public void setLoop(boolean loop)
    {
        this.loop = loop;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Make the movieclip visible or invisible.
     */
    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Is the clip set to reverse playback?
     */
    public boolean isReversed()
    {
        return this.reverse;
    }

    /**
     * Set to reverse the playback.
     */
    public void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    public boolean isFlippedX()
    {
        return this.flipX;
    }

    /**
     * Mirrors the clip on the x axis, depending on if texture regions
     * support that
     */
    public void setFlippedX(boolean flipX)
    {
        this.flipX = flipX;
    }

    public boolean isFlippedY()
    {
        return this.flipY;
    }

    /**
     * Mirrors the clip on the y axis, depending on if texture regions
     * support that
     */
    public void setFlippedY(boolean flipY)
    {
        this.flipY = flipY;
    }

    /**
     * @return time elapsed in seconds
     */
    public float getTime()
    {
        return this.time;
    }

    /**
     * Set the current time of animation. Determines at what frame
     * we will be at.
     */
    public void setTime(float time)
    {
        this.time = time;
        // Requires an animation. The frame is derived from time using the current loop setting.
        this.currentFrame = this.animation.getFrameIndex(time, loop);
    }

    /**
     * Rewind back to the beginning, or to the end if playback
     * is reversed.
     */
    public void rewind()
    {
        if (reverse)
        {
            // Reverse playback starts at the last frame and the full duration.
            this.time = this.animation.getTotalDuration();
            this.currentFrame = this.animation.getFrameCount()-1;
        }
        else
        {
            this.time = 0;
            this.currentFrame = 0;
        }

        finished = false;
    }
    
    public int getFrameIndex()
    {
        if (this.animation == null)
        {
            return -1;
        }
        return currentFrame;
    }

    public void setFrameIndex(int index)
    {
        if (animation != null)
        {
            // Without an animation only the index is stored. The index is not range-checked here.
            this.time = animation.getFrameStartTime(index);
        }
        this.currentFrame = index;
    }

    /**
     * @return number of frames, or 0 if there is no animation.
     */
    public int getFrameCount()
    {
        if(this.animation == null)
        {
            return 0;
        }
        return this.animation.getFrameCount();
    }

    /**
     * @return total duration in seconds
     */
    public float getDuration()
    {
        if(this.animation == null)
        {
            return 0;
        }
        return this.animation.getTotalDuration();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (animation == null || !visible)
        {
            return;
        }

        // One frame may yield several regions, drawn in order at the same position. A null result
        // draws nothing.
        TextureRegion[] frames = animation.getFrames(currentFrame, loop);
        
        if(frames == null)
        {
        	return;
        }

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float drawX;
        float drawY;

        for(TextureRegion region : frames)
        {
	        if(region != null)
	        {
	            float frameScaleFactor = getScaleFactor();
	            float frameWidth = Math.abs(region.getRegionWidth()) * frameScaleFactor;
	            float frameHeight = Math.abs(region.getRegionHeight()) * frameScaleFactor;
	            
	            float frameOffsetX = 0;
	            float frameOffsetY = 0;
	            
	            if (region instanceof TextureAtlas.AtlasRegion)
	            {
	                TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)region;
	                frameOffsetX = atlasRegion.offsetX * frameScaleFactor;
	                frameOffsetY = atlasRegion.offsetY * frameScaleFactor;
	            }
	            
	            region.flip(flipX, flipY);
	            
	            drawX = this.getX() + frameOffsetX;
	            drawY = this.getY() + frameOffsetY;
	            
	            // scale from center!
	            batch.draw(region, drawX, drawY, frameWidth / 2, frameHeight / 2, frameWidth, frameHeight, this.getScaleX(), -this.getScaleY(), this.getRotation());
	            // the region is shared, so it is flipped back for the next draw and other users
	            region.flip(flipX, flipY);
	        }
        }
        
   
    }

    /**
     * Advances time, tells the frame listener which frame was left, and reports completion.
     */
    @Override
    public void act(float delta)
    {
        super.act(delta);

        if (finished || paused || animation == null)
        {
            return;
        }

        if (reverse)
        {
            this.time -= delta;
        }
        else
        {
            this.time += delta;
        }

        int newFrameIndex = this.animation.getFrameIndex(time, loop);
        // The listener gets the index being left, not the new one, and fires once per change even
        // when one delta skips several frames.
        if(newFrameIndex != currentFrame)
        {
            if(frameListener != null)
            {
                frameListener.movieFrameFinished(currentFrame);
            }
        }
        currentFrame = newFrameIndex;
        // A forward looping clip never finishes. Once finished, act returns early, so completion
        // fires only once until rewind or kill.
        if((!loop && !reverse && time >= this.animation.getTotalDuration())
                || (reverse && time <= 0))
        {
            finished = true;
            if(completeListener != null)
            {
                completeListener.movieFinished(this);
            }
        }
    }

    /**
     * Clears finished and paused but keeps time, so playback continues from where it stopped on
     * the next act.
     */
    public void kill()
    {
        finished = false;
        paused = false;
    }

    private float getScaleFactor()
    {
        if (cacheScale == -1)
        {
            // Sizes are halved when high-res images are allowed.
            cacheScale = Game.getAllowHighResImages() ? 0.5f : 1.0f;
        }
        
        return cacheScale;
    }
}
