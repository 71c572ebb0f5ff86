/*
 * Holds one achievement's name, its achieved and blocked flags, and the ShelfItems entry tied to
 * the block. The constructor sets all four fields. Afterwards, only the achieved and blocked flags
 * can change, through their setters, while the name and blocker item stay fixed.
 */
package com.belrofen.OfficeJerk.achievements;

import com.belrofen.OfficeJerk.shelf.ShelfItems;

public class AchievementObject {

    private String _name = null;
    private boolean _achieved = false;
    /**
     * This default is replaced in every case by the constructor's inBlocked argument.
     */
    private boolean _blocked = true;
    private ShelfItems _blockerItem = null;
    
    public AchievementObject(String inName, boolean inAchieved, boolean inBlocked, ShelfItems inBlockerItem){
        _name = inName;
        _achieved = inAchieved;
        _blocked = inBlocked;
        _blockerItem = inBlockerItem;
    }
    
    public ShelfItems getBlockerItem(){
        return _blockerItem;
    }
    
    public String getName(){
        return _name;
    }
    
    public boolean getAchieved(){
        return _achieved;
    }
    
    public boolean getBlocked(){
        return _blocked;
    }
    
    public void setAchieved(boolean inAchieved){
        _achieved = inAchieved;
    }
    
    public void setBlocked(boolean inBlocked){
        _blocked = inBlocked;
    }
    
}
