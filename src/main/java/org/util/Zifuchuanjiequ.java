package org.util;

/*
 * 一个关于两种字符串截取的功能类
 * */
public class Zifuchuanjiequ {
	// 第一种方法 getChars 复制到字符数组（最多50个字符）
		public String jiequ(String text, int start, int end) {
			// The buffer holds 50 chars, so end - start must not exceed 50; start and end follow
			// getChars bounds.
			char buf[] = new char[50];
			text.getChars(start, end, buf, 0);
			return new String(buf, 0, end - start);
		}

		/**
		 * 第二种方法 substring
		 * 
		 * @param text
		 *            文本字符串
		 * @param begin
		 *            起始位置
		 * @param end
		 *            末尾位置
		 * @return 截取的子串
		 */
		public String jiequ2(String text, int begin, int end) {
			return text.substring(begin, end);
		}
	/**
	 * 判断是否是数字
	 * @param str 要判断的字符串
	 * @return 全部是数字字符时返回 true
	 */
	  public static boolean isNumeric(String str){
		   int i = str.length();
		
		   // Scans from the last char back; an empty string skips the loop and returns true.
		   while (--i >= 0){
		    // Character.isDigit also accepts non-ASCII Unicode digits.
		    if (!Character.isDigit(str.charAt(i))){
		     return false;
		    }
		   }
		   return true;
		}
}
