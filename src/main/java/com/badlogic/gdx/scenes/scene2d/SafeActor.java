package com.badlogic.gdx.scenes.scene2d;

/**
 * Actor that may be changed from the Android UI thread while the render thread acts on it.
 * Actions are added, removed and run under the actor's lock, and remove() reads the parent once,
 * so a parent cleared meanwhile by the other thread is no failure. Hit tests go through
 * hit(x, y), which subclasses narrow.
 */
public class SafeActor extends Actor
{
    public SafeActor()
    {
        super();
    }

    /**
     * Bounds test in local coordinates: this actor when (x, y) lies within its size, else null.
     */
    public SafeActor hit(float x, float y)
    {
        return (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) ? this : null;
    }

    /**
     * Scene2d's hit test: an invisible actor, or one not touchable when touchable is asked for, is
     * never hit; otherwise the answer is hit(x, y).
     */
    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        if (touchable && getTouchable() != Touchable.enabled)
        {
            return null;
        }
        if (!isVisible())
        {
            return null;
        }
        return hit(x, y);
    }

    @Override
    public synchronized void act(float delta)
    {
        super.act(delta);
    }

    @Override
    public synchronized void addAction(Action action)
    {
        super.addAction(action);
    }

    @Override
    public synchronized void removeAction(Action action)
    {
        super.removeAction(action);
    }

    @Override
    public synchronized void clearActions()
    {
        super.clearActions();
    }

    /**
     * Removes this actor from its parent, if it still has one.
     */
    @Override
    public boolean remove()
    {
        Group parent = getParent();
        if (parent == null)
        {
            return false;
        }
        return parent.removeActor(this, true);
    }
}
