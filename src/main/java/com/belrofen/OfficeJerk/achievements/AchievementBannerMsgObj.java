/*
 * Carries the banner text and a type that picks the banner's layout and timing. getClone makes a
 * new instance with the same message and type, which is used when a banner request is re-sent.
 */
package com.belrofen.OfficeJerk.achievements;

public class AchievementBannerMsgObj {
    
    public enum TYPE{ACHIEVEMENT,A_COIN_ON_US};

    private String _message;
    private TYPE _type;
    
    public AchievementBannerMsgObj(String inMessage, TYPE inType){
        _message = inMessage;
        _type = inType;
    }
    
    public AchievementBannerMsgObj getClone(){
        return new AchievementBannerMsgObj(_message, _type);
    }
    
    public TYPE getType(){
        return _type;
    }
    
    public String getMessage(){
        return _message;
    }
}
