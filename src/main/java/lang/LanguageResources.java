/*
 * Resources subclass that redirects string and array lookups to a second Resources object. An id
 * from this app is turned into its entry name, and the same name is looked up in sourceResources
 * under packageName. Until init supplies both, every lookup and configuration change goes only to
 * the inherited resources; a name missing from the source also falls back to them.
 */
package lang;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class LanguageResources extends Resources {

	private Resources sourceResources;
	private String packageName;
	
	public LanguageResources(Resources pResources) {
		super(pResources.getAssets(), pResources.getDisplayMetrics(), pResources.getConfiguration());
	}
	
	/**
	 * Must be called before lookups are redirected; calling it again replaces the source.
	 */
	public void init(String packageName, Resources sourceResources) {
		this.packageName = packageName;
		this.sourceResources = sourceResources;
	}

	@Override
	public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		super.updateConfiguration(config, metrics);
		// sourceResources is null before init, so the forward is skipped then.
		if (sourceResources != null)
		{
			sourceResources.updateConfiguration(config, metrics);
		}
	}
	
	@Override
	public CharSequence getText(int id) {
		CharSequence ret = null;
		if (sourceResources != null) {
			// Example: an id whose entry name is title_main is resolved as the string named
			// title_main in packageName; a null result drops through to super.getText.
			String key = getResourceEntryName(id);
			ret = getTextByName(key);
		}
		if (ret == null) {
			ret = super.getText(id);
		}
		return ret;
	}
	
	@Override
	public CharSequence[] getTextArray(int id) {
		CharSequence[] ret = null;
		if (sourceResources != null) {
			String key = getResourceEntryName(id);
			ret = getTextArrayByName(key);
		}
		if (ret == null) {
			ret = super.getTextArray(id);
		}
		return ret;
	}
	
	@Override
	public String[] getStringArray(int id) {
		String[] ret = null;
		if (sourceResources != null) {
			String key = getResourceEntryName(id);
			ret = getStringArrayByName(key);
		}
		if (ret == null) {
			ret = super.getStringArray(id);
		}
		return ret;
	}
	
	private CharSequence getTextByName(String pName) {
		CharSequence ret = null;
		try {
			// A name absent from the source yields id 0, whose lookup throws NotFoundException; it
			// is swallowed so the caller gets null and falls back.
			int id = sourceResources.getIdentifier(pName, "string", packageName);
			ret = sourceResources.getText(id);
		} catch (NotFoundException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private CharSequence[] getTextArrayByName(String pName) {
		CharSequence[] ret = null;
		try {
			int id = sourceResources.getIdentifier(pName, "array", packageName);
			ret = sourceResources.getTextArray(id);
		} catch (NotFoundException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private String[] getStringArrayByName(String pName) {
		String[] ret = null;
		try {
			int id = sourceResources.getIdentifier(pName, "array", packageName);
			ret = sourceResources.getStringArray(id);
		} catch (NotFoundException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
