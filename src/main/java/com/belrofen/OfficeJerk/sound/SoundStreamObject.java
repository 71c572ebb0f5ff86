/*
 * Records which of the player's two pools started a stream and its stream id, so stop, pause and
 * resume reach that pool.
 */
package com.belrofen.OfficeJerk.sound;

public class SoundStreamObject {
	private boolean _isGeneric = false;
	private boolean _isObject = false;
	
	private int _streamId = -1;
	
	public SoundStreamObject(boolean isGeneric, boolean isObject, int streamId) {
		_isGeneric = isGeneric;
		_isObject = isObject;
		_streamId = streamId;
	}
	
	public boolean isGenereic() {
		return _isGeneric;
	}
	
	public boolean isObject() {
		return _isObject;
	}
	public int getStreamId() {
		return _streamId;
	}
}
