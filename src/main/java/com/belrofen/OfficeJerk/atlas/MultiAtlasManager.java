/*
 * Loads libGDX texture atlases from text atlas files, forces nearest-neighbour filtering on their
 * pages, and serves regions by name. addFile fills three maps: the atlases by file name, plus each
 * region and its owning atlas under a normalized frame key, which getFrame and getFramesKeySet
 * read. findRegion and findRegions instead search every registered atlas in HashMap order, so when
 * several atlases hold the same name, which one answers is not defined. dispose releases every
 * atlas and empties the atlas map.
 */
package com.belrofen.OfficeJerk.atlas;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.ContentLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Loads texture atlas file pairs to ensure they use Nearest filtering when loading
 * @see TextureAtlas
 * @see TextureRegion
 */
public class MultiAtlasManager
{
	/**
	 * Atlases keyed by the name they were registered under; this is the only map that findRegion,
	 * findRegions and dispose walk.
	 */
	private Map<String, TextureAtlas> textureAtlases;
	private Map<String, TextureAtlas> framesToTextureAtlases;
	/**
	 * Regions keyed by the normalized frame key; a later file that yields the same key replaces
	 * the earlier entry here and in framesToTextureAtlases.
	 */
	private Map<String, AtlasRegion> frames;
	
	public MultiAtlasManager()
	{
		textureAtlases = new HashMap<String, TextureAtlas>();
		framesToTextureAtlases = new HashMap<String, TextureAtlas>();
		frames = new HashMap<String, AtlasRegion>();
	}
	
	public void addFile(ContentLoader loader, String fileName, boolean isHD) throws Exception
	{
		System.gc();

		FileHandle atlasFile = null;
		
		// HD asks for the "@2x" file first; a missing handle or file falls through to the plain
		// name, and the exception is thrown only when both are absent.
		if (isHD)
			atlasFile = loader.getFileHandle("target/" + fileName + "@2x.txt");
		
		if (atlasFile == null || ! atlasFile.exists())
			atlasFile = loader.getFileHandle("target/" + fileName + ".txt");
			
		if (atlasFile == null || ! atlasFile.exists())
			throw new Exception("Error loading assets unable to continue");
		
		TextureAtlas ta = new TextureAtlas(atlasFile);
		textureAtlases.put(fileName, ta);
		
		for (AtlasRegion ar : ta.getRegions())
		{
			// Regions on one page share a texture, so the filter is set again for each region;
			// nearest filtering keeps pixel art sharp when scaled.
			ar.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			
			// Keys drop "@2x" so that HD and plain files give the same keys, and append the index
			// padded to two digits: "walk@2x" with index 3 gives "walk03", index 12 gives
			// "walk12", and index -1 gives "walk".
			String key = ar.name.replace("@2x", "");
			
			if (ar.index != -1)
			{
				if (ar.index < 10)
					key += "0";
				
				key += ar.index;
			}
			
			framesToTextureAtlases.put(key, ta);
			frames.put(key, ar);
		}
	}
	
	public void addAtlas(String fileName, float scale)
	{
		TextureAtlas ta = new TextureAtlas(fileName);
		textureAtlases.put(fileName, ta);
	}
	
	public TextureRegion getFrame(String name)
	{
		return frames.get(name);
	}
	
	public Set<String> getFramesKeySet()
	{
		return frames.keySet();
	}
	
	public Array<AtlasRegion> findRegions(String fileName)
	{
		// Returns the first non-empty match; if no atlas matches, the last atlas's result is
		// returned, and null when no atlas is registered.
		Array<AtlasRegion> atlasArray = null;
		for(String key : textureAtlases.keySet()) 
		{
			atlasArray = textureAtlases.get(key).findRegions(fileName);
			if(atlasArray != null && atlasArray.size >= 1)
				break;
		}
		
		return atlasArray;
	}
	
	public AtlasRegion findRegion(String fileName)
	{
		return findRegion(fileName, -1);
	}
	
	public AtlasRegion findRegion(String fileName, int index)
	{
		AtlasRegion atlasRegion = null;
		
		if( fileName == null )
			return null;
	
		// Each atlas is tried with the plain name and then the "@2x" name before the next atlas is
		// tried; index -1 looks up by name alone.
		for(String key : textureAtlases.keySet()) 
		{
			TextureAtlas curAtlas = textureAtlases.get(key);
			// check normal res
			if(index >= 0)
				atlasRegion = curAtlas.findRegion(fileName, index);
			else
				atlasRegion = curAtlas.findRegion(fileName);
			
			// if no luck fall back to high res
			if(atlasRegion == null)
			{
				String fileName2x = fileName + "@2x";
				curAtlas = textureAtlases.get(key);
			
				if(index >= 0)
					atlasRegion = curAtlas.findRegion(fileName2x, index);
				else
					atlasRegion = curAtlas.findRegion(fileName2x);
			}
			if(atlasRegion != null)
				break;
		}
		
		return atlasRegion;
	}
	
	public void dispose()
	{
		// Removing through the iterator empties the atlas map while walking it.
		Iterator<Map.Entry<String,TextureAtlas>> iterator = textureAtlases.entrySet().iterator();
		while( iterator.hasNext() )
		{
			Map.Entry<String,TextureAtlas> curEntry = iterator.next();
			TextureAtlas curAtlas = curEntry.getValue();
			curAtlas.dispose();
			iterator.remove(); // clear references to its internals
		}
	}

}
