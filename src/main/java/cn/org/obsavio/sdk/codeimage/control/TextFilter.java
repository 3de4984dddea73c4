/*
 * Masks or detects sensitive words in text, using a word list stored in the app's private files
 * directory, or four built-in words when that file is absent. installThesaurus writes the built-in
 * words to that file; getFilterText loads whichever list applies into a Hashtable keyed by word.
 * Both filter methods reload the list on every call, so the only shared state is the file.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**敏感词*/
public class TextFilter {
	public static final String FILE_NAME = "CensorWords.txt";
	// 内置敏感词
	public static final String[] textStr = { "赌博", "毒品", "枪支", "诈骗" };

	public static boolean isExists(Context context){
		File data = new File(context.getFilesDir(), FILE_NAME);
		if(data.exists()){
			return true;
		}
		return false;
	} 
	
	// 获取词库
	public static Hashtable<String, String> getFilterText(Context context) {
		File data = new File(context.getFilesDir(), FILE_NAME);
		Hashtable<String, String> text = new Hashtable<String, String>();
		// A failed read is printed and leaves the words loaded so far; each line becomes one key,
		// and duplicate lines collapse into a single key.
		if(data.exists()){
			// 词库文件存在时，从文件中逐行读取
			try (BufferedReader bufReader = new BufferedReader(new FileReader(data))) {
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					text.put(line, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// 否则，使用内置的敏感词
			for (int i = 0; i < textStr.length; i++) {
				text.put(textStr[i], "");
			}
		}
		return text;
	}

	// 将一些敏感词安装词库
	public static void installThesaurus(Context context) {
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < textStr.length; i++) {
			// The newline separator lets readLine in getFilterText return one word per line.
			content.append(textStr[i] + "\n");
		}
		File data = new File(context.getFilesDir(), FILE_NAME);
		BufferedWriter out = null;
		try {
			// Passing false truncates the file, so any existing list is replaced, not extended.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(data, false)));
			out.write(content.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 敏感词过滤
	public static String stringFilter(Context context, String str) throws Exception {
		Hashtable<String, String> hs = getFilterText(context);
		String st = str;
		Enumeration<String> en = hs.keys();
		for (; en.hasMoreElements();) {
			String v = en.nextElement();
			StringBuffer xing = new StringBuffer();
			for (int j = 0; j < v.length(); j++) {
				xing.append("*");
			}
			// String.replace matches literally and replaces every occurrence, so "去赌博" becomes
			// "去**", one asterisk per character.
			st = st.replace(v, xing.toString());
		}
		return st;
	}

	// 是否包含敏感词
	public static boolean isStringFilter(Context context, String str) {
		Hashtable<String, String> hs = getFilterText(context);
		String st = str;
		Enumeration<String> en = hs.keys();
		for (; en.hasMoreElements();) {
			String v = en.nextElement();
			StringBuffer xing = new StringBuffer();
			for (int j = 0; j < v.length(); j++) {
				xing.append("*");
			}
			st = st.replace(v, xing.toString());
		}
		// Any replacement makes the masked copy differ from the input, so inequality means a
		// listed word was found.
		if (str.equals(st)) {
			return false;
		} else {
			return true;
		}
	}

	// 搜索关键字
	@SuppressWarnings("unused")
	private static int searchkeyword(String[] str, int cnt, String filepath) {
		int number = 0;
		// Counts how many of the first cnt entries appear in filepath; cnt must not exceed
		// str.length.
		for (int i = 0; i < cnt; i++) {
			if (filepath.indexOf(str[i]) > -1)
				number++;
		}
		return number;
	}

}
