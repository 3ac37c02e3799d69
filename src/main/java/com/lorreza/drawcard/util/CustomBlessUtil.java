/*
 * Stores the user's own blessing texts as one file under the app storage path, with the entries
 * joined by the |*| separator. Every change reads or rebuilds the whole joined string and writes
 * the file again in full. getCustomBless splits it back into an array, and the add and delete
 * methods rebuild the string before saving.
 */
package com.lorreza.drawcard.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CustomBlessUtil {

	public static final String BLESS_FILE_CUSTOM = "/drawcard/.back"+"/blend1";
	private static final String SPLIT_ADD_BLESS = "|*|" ;
	/**
	 * String.split takes a regular expression, so the separator's | and * characters are escaped
	 * here; SPLIT_ADD_BLESS is the literal form used for writing.
	 */
	private static final String SPLITSTR = "\\|\\*\\|";

	public static String[] getCustomBless(Context context) {
		String[] strs = null ;
		String str = readBlessStr(context) ;
		// Null is returned when the stored text is empty by UiUtil.isStringNull, for example when
		// the file is missing; otherwise "a|*|b" gives ["a","b"].
		if (!UiUtil.isStringNull(str)) {
			strs = str.split(SPLITSTR);
		}
		return strs;
	}

	public static void addToBless(Context context, String str) {
		String sb = "";
		String oldStr = readBlessStr(context);
		// The first entry is written without a leading separator.
		if (UiUtil.isStringNull(oldStr)) {
			sb = str;
		}else {
			sb = oldStr+SPLIT_ADD_BLESS+str;
		}
		saveBlessStr(context, sb);
	}

	public static void deleteBless(Context context, int pos) {
		String[] strs = getCustomBless(context);
		if (UiUtil.isArrayNull(strs))
			return;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			// A pos outside the array's range skips nothing and saves every entry again.
			if (i != pos) {
				sb.append(strs[i]);
				sb.append(SPLIT_ADD_BLESS);
			}
		}
		String string = sb.toString() ;
		// Removes the separator appended after the last kept entry; for example, [a,b,c] with pos
		// 1 builds "a|*|c|*|", which is saved as "a|*|c".
		if (string.endsWith(SPLIT_ADD_BLESS)) {
			string = string.substring(0, string.lastIndexOf(SPLIT_ADD_BLESS));
		}
		saveBlessStr(context, string);
	}

	public static void addToBless(Context context, ArrayList<String> list, int currentSite) {
		if (list==null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// The given list replaces the stored file entirely, with separators only between entries.
		for(int i= 0;i<list.size();i++){
			sb.append(list.get(i));
			if(i< list.size()-1){
				sb.append(SPLIT_ADD_BLESS) ;
			}
		}
		saveBlessStr(context, sb.toString());
	}
	
	private static String readBlessStr(Context context) {
		File file = new File(BitmapCache.getInstance().getSdPath(context), BLESS_FILE_CUSTOM);
		FileInputStream fis = null;
		BufferedReader br = null;
		// Stays empty when the file cannot be opened or read, so callers see no blessings.
		String str = "";
		try {
			fis = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fis));
			// The whole file: a blessing may hold line breaks.
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			int n;
			while ((n = br.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			str = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	private static void saveBlessStr(Context context,String str) {
		File file = new File(BitmapCache.getInstance().getSdPath(context),
				BLESS_FILE_CUSTOM);
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		try {
			// Creates the folder on the first save. Reading and writing both use the platform
			// default charset, so they match each other.
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(str);
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
