/*
 * STAND-IN for the ENOVIA server's client API (MQL commands), which can't be had here. It keeps,
 * for the whole JVM and shared by all threads, the business objects added through it:
 * "add bus T N R ..." (plain or "escape" form, quoted values) adds one with a new id and fails if
 * it exists; "delete bus T N R" removes it; "print bus T N R select id|physicalid dump S" answers
 * its id and fails for an unknown object; "add connection ..." answers a new id. Every other
 * command is accepted and answers "". In the args form $1..$n stand for whole arguments.
 */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import matrix.db.Context;

public class MqlUtil {
	private static final Map<String, String> BUSINESS_OBJECTS = new ConcurrentHashMap<String, String>();
	private static final AtomicLong NEXT_ID = new AtomicLong(1000);

	public static String mqlCommand(Context context, String strCommand, boolean bTrim, boolean bThrow) throws Exception {
		return mqlCommand(context, strCommand, new String[0]);
	}

	public static String mqlCommand(Context context, String strCommand, String[] args) throws Exception {
		if (!context.isConnected())
			throw new Exception("Context is not connected");
		List<String> tokens = tokenize(strCommand, args);
		if (!tokens.isEmpty() && "escape".equals(tokens.get(0)))
			tokens.remove(0);
		if (tokens.size() < 2)
			return "";
		String strVerb = tokens.get(0) + " " + tokens.get(1);
		if ("add connection".equals(strVerb))
			return newId();
		if (!"bus".equals(tokens.get(1)) || tokens.size() < 5)
			return "";
		String strKey = tokens.get(2) + "|" + tokens.get(3) + "|" + tokens.get(4);
		if ("add bus".equals(strVerb)) {
			if (BUSINESS_OBJECTS.putIfAbsent(strKey, newId()) != null)
				throw new Exception("Business object '" + strKey.replace("|", " ") + "' already exists");
		} else if ("delete bus".equals(strVerb)) {
			BUSINESS_OBJECTS.remove(strKey);
		} else if ("print bus".equals(strVerb)) {
			String strId = BUSINESS_OBJECTS.get(strKey);
			if (strId == null)
				throw new Exception("Business object '" + strKey.replace("|", " ") + "' does not exist");
			return strId;
		}
		return "";
	}

	private static String newId() {
		return "1.1.1." + NEXT_ID.incrementAndGet();
	}

	/**
	 * Splits a command into words; a quoted value is one word, with \" and \\ unescaped. A word
	 * $n is replaced by the whole n-th argument.
	 */
	private static List<String> tokenize(String strCommand, String[] args) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder word = null;
		boolean bQuoted = false;
		String strText = strCommand.trim();
		if (strText.endsWith(";"))
			strText = strText.substring(0, strText.length() - 1);
		for (int iIndex = 0; iIndex < strText.length(); iIndex++) {
			char ch = strText.charAt(iIndex);
			if (bQuoted) {
				if (ch == '\\' && iIndex + 1 < strText.length()) {
					word.append(strText.charAt(++iIndex));
				} else if (ch == '"') {
					bQuoted = false;
				} else {
					word.append(ch);
				}
			} else if (ch == '"') {
				bQuoted = true;
				if (word == null)
					word = new StringBuilder();
			} else if (Character.isWhitespace(ch)) {
				if (word != null)
					tokens.add(substitute(word.toString(), args));
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(ch);
			}
		}
		if (word != null)
			tokens.add(substitute(word.toString(), args));
		return tokens;
	}

	private static String substitute(String strWord, String[] args) {
		if (args != null && strWord.matches("\\$[0-9]+")) {
			int iArg = Integer.parseInt(strWord.substring(1));
			if (iArg >= 1 && iArg <= args.length)
				return args[iArg - 1];
		}
		return strWord;
	}
}
