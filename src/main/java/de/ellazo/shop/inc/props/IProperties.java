/*
 * Loads key/value pairs from an asset file or a raw resource into this Properties map, and
 * resolves dotted names by joining the values of each segment. The one-argument constructor loads
 * urls.properties from assets at once. Passing false defers loading to loadFromAssets or
 * loadFromRaw. A load error is only logged, so entries loaded earlier stay in place.
 */
package de.ellazo.shop.inc.props;

import android.content.Context;

import app.log.AppLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * read *.properties file
 */
public class IProperties extends Properties{

	private final Context _context;
	
	
	
	public IProperties(Context context){
		this(context, true);
	}
	
	
	
	public IProperties(Context context, boolean loadPropertiesFile){
		_context = context;
		if (loadPropertiesFile){
			loadFromAssets("urls.properties");
		}
	}
	
	
	/**
	 * Load properties from the application assets folder
	 * 
	 * @param file - file name
	 */
	public void loadFromAssets(String file){
		try{
			load(_context.getAssets().open(file));
		}catch(IOException e){
			AppLogger.e("loadFromAssets", e);
		}
	}
	
	
	
	public void loadFromRaw(int resources){
		try{
			load(_context.getResources().openRawResource(resources));
		}catch(IOException e){
			AppLogger.e("loadFromRaw", e);
		}
	}
	
	
	
	/**
	 * A dotted name is split and the values of its parts are concatenated.
	 */
	public String property(String propertyName){
		String propString = "";
		if (!propertyName.contains(".")){
			// Without a dot this is a plain lookup, so an unknown name returns null.
			propString = getProperty(propertyName);
		}else{
			// Each segment is looked up on its own. With base=a and path=b, "base.path" gives
			// "ab". A missing segment appends the text "null", because getProperty returns null
			// and StringBuilder writes it as that word.
			List<String> listProperties = Arrays.asList(propertyName.split("\\."));
			StringBuilder builder = new StringBuilder();
			for (String property : listProperties){
				builder.append(getProperty(property));
			}
			propString = builder.toString();
		}
		return propString;
	}
}
