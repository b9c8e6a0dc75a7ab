/*
 * Looks up Android resource ids by name at run time, either by reflection over a package's
 * generated R class or through Resources.getIdentifier.
 */
package cn.com.heaton.blelibrary.packaging.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceUtils {
	/**
	 * Finds the inner class of paramString1's R whose name after the $ equals paramString2, then
	 * reads its static int[] field paramString3. Any lookup failure returns a one-element array
	 * holding 0, while a field that is not int[] throws ClassCastException to the caller.
	 */
	public static int[] getResourseIdByName(String paramString1, String paramString2, String paramString3) {
		int[] id = new int[1];
		try {
			Class<?> localClass1 = Class.forName(paramString1 + ".R");
			Class<?>[] arrayOfClass = localClass1.getClasses();

			Class<?> localClass2 = null;
			for (int j = 0; j < arrayOfClass.length; j++) {
				if (!arrayOfClass[j].getName().split("\\$")[1].equals(paramString2)) {
					continue;
				}
				localClass2 = arrayOfClass[j];
				break;
			}
			if (localClass2 != null) {
				Field localField = localClass2.getField(paramString3);
				id = (int[]) (int[]) localField.get(localClass2);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Searches the application's own package; getIdentifier returns 0 when no resource matches.
	 */
	public static int getIdByName(Context ctx, String defType, String key) {
		int resourceId = 0;
		Context context = ctx.getApplicationContext();
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		resourceId = resources.getIdentifier(key, defType, packageName);

		return resourceId;
	}

}
