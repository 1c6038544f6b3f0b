/*
 * Turns a spoken question into an Answer by finding which stored child, by full name or nick, and
 * which relation it mentions, then calling AnswerHelper.FindAnswer with the question rewritten as
 * a template. getAnswer shares one token list across the name and nick lookups, each removing what
 * it matched, so the name lookup runs first. When no child is found it retries with a corrected
 * rewrite, written into the EditText before recursing, and otherwise treats countdown questions as
 * events or returns a fixed no-memory reply.
 */
package com.fenvanix.kvs.utils;

import android.content.Context;
import android.widget.EditText;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Answer;
import com.fenvanix.kvs.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionHelper {
	
	
	public static Answer getAnswer(Context context, String question, EditText et) {
		// Lower-casing and dropping "?" and "'s" turn "Where is Anna's brother?" into "where is
		// anna brother", so tokens can equal the stored lower-case names.
		String s = question.toLowerCase().replace("?", "").replace("'s", "");
		ArrayList<String> tokens = getTokens(s);		

		String noun = QuestionHelper.GetNounInQuestion(context,tokens);
		String nick = QuestionHelper.GetNickInQuestion(context,tokens);
		String[] relationName = QuestionHelper.GetRelationInQuestion(context,tokens);
		
		Answer answer = null;
		if(noun!=null)
		{
			// With noun "anna" and relation word "brothers" for relation "brother", "where are
			// anna brothers" becomes "where are xxxx aaaa", and FindAnswer receives that template,
			// "anna" and "brother".
			String s1 = s.replace(noun, "xxxx");
			if(relationName[0] != null)
				s1 = s1.replace(relationName[0], "aaaa");
			answer = AnswerHelper.FindAnswer(context,s1, noun,relationName[1]);
		}
		else if(nick!=null)
		{
			String s1 = s.replace(nick, "xxxx"); 
			if(relationName[0] != null)
				s1 = s1.replace(relationName[0], "aaaa");
			answer = AnswerHelper.FindAnswer(context,s1, nick,relationName[1]);
		}
		else{
			// The rewrite is shown capitalised in the EditText before recursing, so the user sees
			// the corrected question.
			String second_try = TrySecondTime(context, s);
			if(second_try != null){
				String holder = Character.toUpperCase(second_try.charAt(0)) + second_try.substring(1);
				et.setText(holder);
				answer = getAnswer(context, second_try, et);
			}
			else{
				String third_try = TryThirdTime(context, s);
				if(third_try != null){
					String holder = Character.toUpperCase(third_try.charAt(0)) + third_try.substring(1);
					et.setText(holder);
					answer = getAnswer(context, third_try, et);
				}
				else{
					// Here noun is null, so FindAnswer receives the whole question with no child.
					if(isEvent(s))
						answer = AnswerHelper.FindAnswer(context,s, noun,relationName[1]);
					else
						answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
				}
			}
			
		}
		
		return answer;
	}
	
	/**
	 * True when any of the four countdown phrases appears, detected by the string changing after
	 * they are removed.
	 */
	private static boolean isEvent(String question){
		String s = question.replace("how long until", "");
		s = s.replace("how long till", "");
		s = s.replace("how long is it until", "");
		s = s.replace("how long is it till", "");
		if(s.equals(question))
			return false;
		else
			return true;

	}
	
	/**
	 * Rewrites every "ies " to "y's ", so "where is the puppies bed" becomes "where is the puppy's
	 * bed", whose "'s" the recursive call strips; a plural at the very end has no trailing space
	 * and is left alone.
	 */
	private static String TryThirdTime(Context context, String question){
		if(question.contains("ies "))
			return question.replace("ies ", "y's ");
		else
			return null;
	}
	
	/**
	 * Fuzzy-matches question words against the first word of each child name and nick, returning
	 * the question with the nearest word swapped in, or null. A word that already equals a
	 * candidate is no correction, so the same question is never handed back.
	 */
	private static String TrySecondTime(Context context, String question){
		// Candidates are the first word of each full name and of each nick.
		ArrayList<String> childs = DataBaseHelper.getInstance(context).getAllChildNamesLowerCase();
		childs.addAll(DataBaseHelper.getInstance(context).getAllChildNickLowerCase());
		
		String names = "";
		for(int i = 0; i < childs.size(); i++)
			names += " " + childs.get(i).split(" ")[0];
		childs = new ArrayList<String>(Arrays.asList(names.split(" ")));


		ArrayList<String> temp = new ArrayList<String>(Arrays.asList(question.split(" ")));
		RemoveInterrogatives(context, temp);
		RemoveArticles(context, temp);
		RemoveAuxillary(context,temp);

		
		// Questions with more than six words left after stop words are removed are not corrected.
		if(temp.size() > 6)
			return null;
		
		else{
			double similarityThreshold = 0.8;	
			double minSimilarityThreshold = 0.7;


			for(int i = 0; i < temp.size(); i++){
				for(int j = 0; j < childs.size(); j++){
					String a = temp.get(i).toLowerCase();
					String b = childs.get(j).toLowerCase();
					if(a.equals(b))
						continue;
					// Accepts a similarity score of at least 0.8, or of at least 0.7 when the edit
					// distance is 2 or more; the first question word, then the first candidate,
					// that passes wins.
					if(LevenshteinDistance.similarity(a, b) >= similarityThreshold)
						return replaceWord(question, a, b);

					else if(LevenshteinDistance.similarity(a, b) >= minSimilarityThreshold && LevenshteinDistance.computeEditDistance(a, b) >= 2)
						return replaceWord(question, a, b);

				}
			}
			
			// retry with a trailing plural "s" dropped from each word
			for(int i = 0; i < temp.size(); i++){
				for(int j = 0; j < childs.size(); j++){
					String a = temp.get(i).toLowerCase();
					String b = childs.get(j).toLowerCase();
					// The plural form a+"s" is what gets replaced, so "annas" in the question
					// becomes the matched name.
					if(a.endsWith("s")){
						a = a.substring(0,a.length() -1);
						if(LevenshteinDistance.similarity(a, b) >= similarityThreshold)
							return replaceWord(question, a+"s", b);

						else if(LevenshteinDistance.similarity(a, b) >= minSimilarityThreshold && LevenshteinDistance.computeEditDistance(a, b) >= 2)
							return replaceWord(question, a+"s", b);


					}

				}
			}
		}				
		return null;
	}

	/**
	 * Replaces the word only where it stands whole, not where it is part of another word.
	 */
	private static String replaceWord(String question, String word, String replacement){
		// Pattern.quote and Matcher.quoteReplacement keep regex symbols and "$" literal; replacing
		// "ana" in "banana ana" changes only the last word.
		return question.replaceAll("(?<!\\S)" + Pattern.quote(word) + "(?!\\S)", Matcher.quoteReplacement(replacement));
	}

	/**
	 * Returns all tokens matching any word of a child's full name, joined by spaces, and removes
	 * them from tokens; null when none match or no child is stored.
	 */
	private static String GetNounInQuestion(Context context, ArrayList<String> tokens){
		ArrayList<String> childs = DataBaseHelper.getInstance(context).getAllChildNamesLowerCase();
		if(childs.isEmpty())
			return null;
		String temp = childs.get(0);
		for(int i = 1; i < childs.size(); i++){
			temp += " " + childs.get(i);
		}
		// Full names are split into words, so children "anna smith" and "ben" give [anna, smith,
		// ben]; tokens [where, is, anna, smith] yield "anna smith" and leave [where, is].
		childs = new ArrayList<String>(Arrays.asList(temp.split(" ")));
		ArrayList<String> intersection = new ArrayList<String>(tokens);
		// retainAll keeps the tokens' order and any repeats, so the joined noun follows the
		// question's word order.
		intersection.retainAll(childs);
		tokens.removeAll(intersection);
		if(intersection.size() > 0){
			temp = intersection.get(0);
			for(int i = 1; i < intersection.size(); i++)
				temp += " " + intersection.get(i);
			return temp;
		}
		else
			return null;
	}
	
	/**
	 * Nicks are compared whole against single tokens; every match is removed from tokens but only
	 * the first is returned.
	 */
	private static String GetNickInQuestion(Context context, ArrayList<String> tokens){
		ArrayList<String> childs = DataBaseHelper.getInstance(context).getAllChildNickLowerCase();
		 
		ArrayList<String> intersection = new ArrayList<String>(tokens);
		intersection.retainAll(childs);
		tokens.removeAll(intersection);
		if(intersection.size() > 0){
			return intersection.get(0);
		}
		else
			return null;
	}
	
	/**
	 * Works on a copy, so tokens are left unchanged. Matching by prefix lets "sisters" find
	 * "sister" and returns {word as spoken, stored relation}, or two nulls when none matches.
	 */
	private static String[] GetRelationInQuestion(Context context, ArrayList<String> tokens){
		ArrayList<String> relations = DataBaseHelper.getInstance(context).getAllRelations();
		ArrayList<String> temp = new ArrayList<String>(tokens);
		RemoveInterrogatives(context, temp);
		RemoveArticles(context, temp);
		RemoveAuxillary(context,temp);
		
		for(int i = 0; i < temp.size(); i++){
			for(int j = 0; j < relations.size(); j++){
				if(temp.get(i).startsWith(relations.get(j)))
					return new String[]{temp.get(i),relations.get(j)};
			}
		}
		return new String[2];
	}
	
	public static ArrayList<String> RemoveInterrogatives(Context context,ArrayList<String> tokens){
		String[] interrogatives = context.getResources().getStringArray(R.array.interrogative_pronouns);
		ArrayList<String> secondList = new ArrayList<String>(Arrays.asList(interrogatives));
		return RemoveCommonValues(tokens,secondList);
	}
	
	public static ArrayList<String> RemoveAuxillary(Context context, ArrayList<String> tokens){
		String[] auxillary = context.getResources().getStringArray(R.array.auxillary);
		ArrayList<String> secondList = new ArrayList<String>(Arrays.asList(auxillary));
		return RemoveCommonValues(tokens,secondList);
	}
	
	public static ArrayList<String> RemoveArticles(Context context, ArrayList<String> tokens){
		String[] articles = context.getResources().getStringArray(R.array.articles);
		ArrayList<String> secondList = new ArrayList<String>(Arrays.asList(articles));
		return RemoveCommonValues(tokens,secondList);
	}

	/**
	 * Removes from src every element also in list2, duplicates included, and returns the removed
	 * elements in src order.
	 */
	public static ArrayList<String> RemoveCommonValues(ArrayList<String> src,ArrayList<String> list2){
		ArrayList<String> intersection = new ArrayList<String>(src);
		intersection.retainAll(list2);
		src.removeAll(intersection);
		return intersection;
	}

	/**
	 * Splitting on single spaces turns a double space into an empty token.
	 */
	private static ArrayList<String> getTokens(String question) {
		String splits []= question.split(" ");
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < splits.length; i++) {
			result.add(splits[i].toLowerCase());
		}
		return result;
	}

}
