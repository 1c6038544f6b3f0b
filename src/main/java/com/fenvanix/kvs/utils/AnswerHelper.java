/*
 * Answers a spoken question with an Answer of text and, in most cases, a drawable id. FindAnswer
 * scores the question against the phrases in several string arrays, whose names are listed in a
 * resource array, and ranks the matches. The name of the array holding the top phrase is the
 * category that GetFinalResult uses to pick one Case method. Child-specific cases look the child
 * up by name or nickname through the DataBaseHelper instance and fill the placeholders xxxx, yyyy,
 * zzzz, aaaa and bbbb in string resources. Holiday cases build a date in the current year and let
 * Global turn it into the wait text.
 */
package com.fenvanix.kvs.utils;

import android.content.Context;
import android.util.Log;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Answer;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.testflightapp.lib.TestFlight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

/**
 * All members are static and keep no fields, so every call reads resources and the database
 * afresh.
 */
public class AnswerHelper {

    /**
     * Entry point: name is the child's name or nickname, used both for the database lookup and in
     * the reply text, and relation is read only by the relation category. The question is matched
     * word for word with split(" "), so case and punctuation must already match the stored
     * phrases.
     */
    public static Answer FindAnswer(Context context, String str, String name, String relation) {
        ArrayList<Results> results = GetResults(context, str);

        // Sorts by value in descending order. Only scores above 90 are kept and CompareStrings
        // returns just 0 or 100, so every entry here is 100. Collections.sort is stable, so the
        // winner is the first match in resource order: array order in possiblities, then phrase
        // order within each array.
        Collections.sort(results, new Comparator<Results>() {

            @Override
            public int compare(Results lhs, Results rhs) {
                int comp = 0;
                if (lhs.value > rhs.value)
                    comp = -1;
                else if (lhs.value < rhs.value)
                    comp = 1;

                return comp;
            }
        });

        // The fallback text is a literal here, not a string resource, so it is not localised like
        // the other replies.
        if (results.size() == 0)
            return new Answer("I don't understand your question!");
        else
            return GetFinalResult(context, results.get(0), name, relation);
    }

    /**
     * Each entry of R.array.possiblities is itself the name of another string array. That name is
     * carried into Results as the category that later selects the Case method.
     */
    private static ArrayList<Results> GetResults(Context context, String str) {
        String[] possibilities = context.getResources().getStringArray(R.array.possiblities);
        ArrayList<Results> results = new ArrayList<Results>();

        for (int i = 0; i < possibilities.length; i++)
            results.addAll(GetResults(context, str, possibilities[i]));

        return results;
    }

    /**
     * The array is found by name at run time, so each name listed in possiblities must exist as an
     * array resource. getIdentifier returns 0 for an unknown name, and getStringArray(0) then
     * throws Resources.NotFoundException.
     */
    private static ArrayList<Results> GetResults(Context context, String str, String arrayName) {
        ArrayList<Results> results = new ArrayList<Results>();
        String[] possibilities = context.getResources().getStringArray(getArrayResourceId(context, arrayName));
        for (int i = 0; i < possibilities.length; i++) {
            int percent = AnswerHelper.CompareStrings(str, possibilities[i]);
            // Because the scorer gives only 0 or 100, this threshold keeps only full matches.
            if (percent > 90)
                results.add(new Results(possibilities[i], percent, arrayName));
        }

        return results;
    }


    /**
     * Scores one question against one stored phrase, returning 100 or 0 and nothing in between.
     * Example: question "how old are" and phrase "how old are you" share 3 words; 3 equals the
     * question's 3 words and is at least 4 - 1, so the score is 100. The question "how old"
     * against the same phrase fails, because 2 < 4 - 1.
     */
    private static int CompareStrings(String str1, String str2) {
        ArrayList<String> pairs1 = new ArrayList<String>(Arrays.asList(str1.split(" ")));
        ArrayList<String> pairs2 = new ArrayList<String>(Arrays.asList(str2.split(" ")));
        ArrayList<String> union = new ArrayList<String>(pairs1);
        // retainAll keeps the question's words that also appear in the phrase, repeats included
        // and in the question's order, so union ends up holding the shared words.
        union.retainAll(pairs2);

        int percent = 0;
        // Every question word must occur in the phrase, and the phrase may have at most one word
        // more than the number of shared words. A longer question that merely contains the phrase
        // scores 0.
        if (union.size() == pairs1.size() && union.size() >= pairs2.size() - 1) {
            percent = 100;
            // Each full match is printed to standard output for debugging; it has no effect on the
            // result.
            System.out.println("Result :: " + str2);
        }

        return percent;
    }

    /**
     * Resolves a resource name to an id in this package's "array" type. getIdentifier returns 0
     * when no resource has that name.
     */
    private static int getArrayResourceId(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }

    /**
     * Drawable names cannot contain spaces, so "polar bear" is looked up as "polar_bear". A
     * missing drawable gives id 0, which goes into the Answer unchanged.
     */
    private static int getDrawableResourceId(Context context, String name) {
        name = name.replace(" ", "_");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Maps the category to its Case method with string equality, so a category must match one of
     * these literals exactly. A category that matches none returns the Answer built by the
     * no-argument constructor.
     */
    private static Answer GetFinalResult(Context context, Results result, String name, String relation) {
        String str = result.category;
        // The checkpoint label is the search prefix plus the category, so each category is
        // reported as its own checkpoint.
        TestFlight.passCheckpoint(TestFlightCheckPoints.SEARCHING_DISPLAY + str);
        Answer answer = new Answer();
        Log.d("KVS", "Case :: " + str);
        if (str.equals("height"))
            answer = AnswerHelper.CaseHeight(context, name);
        else if (str.equals("age"))
            answer = AnswerHelper.CaseAge(context, name);
        else if (str.equals("address"))
            answer = AnswerHelper.CaseAddress(context, name);
        else if (str.equals("strong"))
            answer = AnswerHelper.CaseStrong(context, name);
        else if (str.equals("smart"))
            answer = AnswerHelper.CaseSmart(context, name);
        else if (str.equals("cute"))
            answer = AnswerHelper.CaseCute(context, name);
        else if (str.equals("fast"))
            answer = AnswerHelper.CaseFast(context, name);
        else if (str.equals("bedtime"))
            answer = AnswerHelper.CaseBedtime(context, name);
        else if (str.equals("time_to_bed"))
            answer = AnswerHelper.CaseTimeToBed(context, name);
        else if (str.equals("birthday"))
            answer = AnswerHelper.CaseBirthday(context, name);
        else if (str.equals("time_to_birthday"))
            answer = AnswerHelper.CaseTimeToBirthday(context, name);
        else if (str.equals("phone"))
            answer = AnswerHelper.CasePhone(context, name);
        else if (str.equals("christmas"))
            answer = AnswerHelper.CaseChristmas(context, name);
        else if (str.equals("easter"))
            answer = AnswerHelper.CaseEaster(context, name);
        else if (str.equals("new_year"))
            answer = AnswerHelper.CaseNewYear(context);
        else if (str.equals("valentine"))
            answer = AnswerHelper.CaseValentine(context);
        else if (str.equals("patrick"))
            answer = AnswerHelper.CasePatrick(context);
        else if (str.equals("april_fool"))
            answer = AnswerHelper.CaseAprilFool(context);
        else if (str.equals("autralia_day"))
            answer = AnswerHelper.CaseAustraliaDay(context);
        else if (str.equals("independence"))
            answer = AnswerHelper.CaseIndependence(context);
        else if (str.equals("halloween"))
            answer = AnswerHelper.CaseHalloween(context);
        else if (str.equals("best_friend"))
            answer = AnswerHelper.CaseFriends(context, name);
        else if (str.equals("relation"))
            answer = AnswerHelper.CaseRelative(context, name, relation);

        return answer;
    }

    /**
     * Returns the child's stored phone number in the answer_phone template. As in the other child
     * cases, id -1 means no child has that name or nickname, and the reply is answer_no_memory.
     * name must be non-empty, because charAt(0) is read for capitalisation.
     */
    private static Answer CasePhone(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            String strphone = context.getResources().getString(R.string.answer_phone);
            // Only the first letter is upper-cased and the rest is kept as typed, so "tom" becomes
            // "Tom" and "mcKay" becomes "McKay".
            strphone = strphone.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));

            Child child = db.getChildWithId(id);
            String phone = child.getPhone();
            strphone = strphone.replace("yyyy", phone);
            answer = new Answer(strphone);
        }
        return answer;
    }

    /**
     * Builds a countdown to the child's next birthday. xxxx is the capitalised name, yyyy the wait
     * from Global.CalculateTimeToBirthday, and zzzz the age about to be reached with an ordinal
     * suffix. On the birthday itself a separate template is returned at once.
     */
    private static Answer CaseTimeToBirthday(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);

            String strTimeToBday = context.getResources().getString(R.string.answer_time_to_birthay1);
            // Birthdays are stored as text in day-month-year form, for example "07-03-2015".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            int age = 0;

            try {
                Date bDay = sdf.parse(child.getBirthday());

                Calendar curTime = Calendar.getInstance();
                Calendar time = Calendar.getInstance();
                time.setTime(bDay);

                // Only day and month are compared, so the birth year does not matter for the "it
                // is today" case.
                if (curTime.get(Calendar.DAY_OF_MONTH) == time.get(Calendar.DAY_OF_MONTH) && curTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                    strTimeToBday = context.getResources().getString(R.string.answer_time_to_birthay_now);
                    strTimeToBday = strTimeToBday.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    return new Answer(strTimeToBday, R.drawable.birthday);
                }

                // The age is read before the birthday is moved into the current year, because the
                // next lines change time.
                age = Global.CalculateAgeYears2(curTime, time);
                // time keeps the parsed midnight of the birthday but takes this year. If that
                // moment is already past, the next birthday is a year later and the age reached
                // then is one higher. Example: now is 10 March and the birthday is 5 March, so
                // time becomes 5 March next year and age goes up by one.
                time.set(Calendar.YEAR, curTime.get(Calendar.YEAR));

                if(time.before(curTime)) {
                    time.set(Calendar.YEAR, time.get(Calendar.YEAR) + 1);
                    age++;
                }

                String yyyy = Global.CalculateTimeToBirthday(curTime, time);
                strTimeToBday = strTimeToBday.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                strTimeToBday = strTimeToBday.replace("yyyy", yyyy);
                // Only ages 1, 2 and 3 get their own suffix; every other age takes "th", so age 4
                // gives "4th".
                String oo = "th";
                switch (age) {
                    case 1:
                        oo = "st";
                        break;
                    case 2:
                        oo = "nd";
                        break;
                    case 3:
                        oo = "rd";
                        break;
                    default:
                        oo = "th";
                }
                strTimeToBday = strTimeToBday.replace("zzzz", age + oo);

            } catch (ParseException e) {
                e.printStackTrace();
                // a birthday that cannot be read is not known
                return new Answer(context.getResources().getString(R.string.answer_no_memory));
            }

            // Reached only on the non-birthday path; the birthday-today and parse-failure paths
            // return earlier.
            answer = new Answer(strTimeToBday, R.drawable.birthday);
        }
        return answer;
    }

    /**
     * Returns the child's birthday as month name and day. A stored birthday that fails to parse
     * gives answer_no_memory instead.
     */
    private static Answer CaseBirthday(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String yyyy = "";

            try {
                Date bday = sdf.parse(child.getBirthday());
                // Example: "07-03-2015" becomes "March, 7". The month name follows the default
                // locale because no locale is passed.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM, d");
                yyyy = simpleDateformat.format(bday);

            } catch (ParseException e) {
                e.printStackTrace();
                return new Answer(context.getResources().getString(R.string.answer_no_memory));
            }

            String strbday = context.getResources().getString(R.string.answer_birthday);
            strbday = strbday.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            strbday = strbday.replace("yyyy", yyyy);
            answer = new Answer(strbday, R.drawable.birthday);
        }
        return answer;
    }

    /**
     * Tells how long until bedtime, or how late it is past bedtime. The stored bedtime is "HH:mm"
     * text, and it is applied to today's date before any comparison.
     */
    private static Answer CaseTimeToBed(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;

        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);
            String strTimeToBed = "";
            Calendar bedTime = null;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                Calendar curTime = Calendar.getInstance();
                // The parsed Date only supplies hour and minute; its date part, January 1, 1970,
                // is discarded by the next lines.
                Date bDay = sdf.parse(child.getBedTime());
                curTime.setTime(bDay);

                // bedTime is today at the stored hour and minute, while its seconds and
                // milliseconds stay at the moment it was created.
                bedTime = Calendar.getInstance();
                bedTime.set(Calendar.HOUR_OF_DAY, curTime.get(Calendar.HOUR_OF_DAY));
                bedTime.set(Calendar.MINUTE, curTime.get(Calendar.MINUTE));

            } catch (ParseException e) {
                e.printStackTrace();
                // a bedtime that cannot be read is not known
                return new Answer(context.getResources().getString(R.string.answer_no_memory));
            }

            strTimeToBed = context.getResources().getString(R.string.answer_time_to_bedtime_normal);
            int res_id = R.drawable.bedtime_happy;
            String yyyy = "";
            Calendar curTime = Calendar.getInstance();
            Calendar nTimeToBed = Calendar.getInstance();
            nTimeToBed.setTime(bedTime.getTime());
            // late marks the end of a three-hour window after bedtime, during which the "late"
            // reply is given.
            Calendar late = Calendar.getInstance();
            late.setTime(nTimeToBed.getTime());
            late.add(Calendar.HOUR_OF_DAY, 3);

            // Example: bedtime 20:00 and now 21:30 falls here, and yyyy is the gap reported by
            // Global.DifferenceBetweenDates. At 23:30 the window has ended and the normal branch
            // is used instead.
            if(curTime.before(late) && curTime.after(nTimeToBed)) {      // If it is between the bedtime and 3 hours after
                strTimeToBed = context.getResources().getString(R.string.answer_time_to_bedtime_late);
                yyyy = Global.DifferenceBetweenDates(curTime, nTimeToBed);
                res_id = R.drawable.bedtime_late;
            } else if(curTime.getTimeInMillis() - nTimeToBed.getTimeInMillis() >= -60000 && curTime.getTimeInMillis() - nTimeToBed.getTimeInMillis() <= 60000) {   // Within 1 min of bedtime
                strTimeToBed = context.getResources().getString(R.string.answer_time_to_bedtime_now);
                res_id = R.drawable.bedtime_late;
            } else {                  // Normal case
                strTimeToBed = context.getResources().getString(R.string.answer_time_to_bedtime_normal);
                // The normal case covers times before bedtime and more than three hours after it.
                // An empty difference from Global is treated the same as bedtime now.
                yyyy = Global.DifferenceBetweenDates(curTime, nTimeToBed);
                if(yyyy.equals("")) {
                    strTimeToBed = context.getResources().getString(R.string.answer_time_to_bedtime_now);
                    res_id = R.drawable.bedtime_late;
                }
            }


            strTimeToBed = strTimeToBed.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            strTimeToBed = strTimeToBed.replace("yyyy", yyyy);
            answer = new Answer(strTimeToBed, res_id);
        }

        return answer;
    }

    /**
     * Inserts the stored bedtime text as it is, with no parsing, so its format is whatever the
     * database holds.
     */
    private static Answer CaseBedtime(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);
            String strbedtime = context.getResources().getString(R.string.answer_bedtime);
            strbedtime = strbedtime.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            strbedtime = strbedtime.replace("yyyy", child.getBedTime() + "");
            answer = new Answer(strbedtime, R.drawable.bedtime);
        }
        return answer;
    }

    /**
     * Picks a random comparison word from the database using a fixed code. The same word names the
     * drawable and, with an article, fills yyyy. The drawable lookup runs before AddArticle, so
     * the resource name never contains "a " or "an ".
     */
    private static Answer CaseFast(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        String strFaster = context.getResources().getString(R.string.answer_fast);
        strFaster = strFaster.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
        String fasterThan = db.getRandomChildProperty(830285);
        int res_id = getDrawableResourceId(context, fasterThan);
        fasterThan = AddArticle(fasterThan);
        strFaster = strFaster.replace("yyyy", fasterThan);
        return new Answer(strFaster, res_id);
    }

    /**
     * Same flow as CaseFast, with the answer_cute template and its own code passed to
     * getRandomChildProperty.
     */
    private static Answer CaseCute(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        String strCuter = context.getResources().getString(R.string.answer_cute);
        strCuter = strCuter.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
        String cuterThan = db.getRandomChildProperty(830283);
        int res_id = getDrawableResourceId(context, cuterThan);
        cuterThan = AddArticle(cuterThan);
        strCuter = strCuter.replace("yyyy", cuterThan);
        return new Answer(strCuter, res_id);
    }

    /**
     * Same flow as CaseFast, with the answer_smart template and its own code passed to
     * getRandomChildProperty.
     */
    private static Answer CaseSmart(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        String strSmarter = context.getResources().getString(R.string.answer_smart);
        strSmarter = strSmarter.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
        String smarterThan = db.getRandomChildProperty(830284);
        int res_id = getDrawableResourceId(context, smarterThan);
        smarterThan = AddArticle(smarterThan);
        strSmarter = strSmarter.replace("yyyy", smarterThan);
        return new Answer(strSmarter, res_id);
    }

    /**
     * Chooses the article from the first letter, compared against lowercase vowels only. Example:
     * "owl" gives "an owl" and "bear" gives "a bear"; an empty string gives "a ".
     */
    private static String AddArticle(String ans) {
        if (ans.startsWith("a") || ans.startsWith("e") || ans.startsWith("i") || ans.startsWith("o") || ans.startsWith("u"))
            return "an " + ans;
        else
            return "a " + ans;

    }

    /**
     * Same flow as CaseFast, except that the drawable name gets a "_stronger" suffix. Example:
     * "bear" is looked up as "bear_stronger" and shown as "a bear".
     */
    private static Answer CaseStrong(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        String strStronger = context.getResources().getString(R.string.answer_strong);
        strStronger = strStronger.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
        String strongerThan = db.getRandomChildProperty(830282);
        int res_id = getDrawableResourceId(context, strongerThan + "_stronger");
        strongerThan = AddArticle(strongerThan);
        strStronger = strStronger.replace("yyyy", strongerThan);
        return new Answer(strStronger, res_id);
    }

    private static Answer CaseAddress(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);
            String straddr = context.getResources().getString(R.string.answer_address);
            straddr = straddr.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            straddr = straddr.replace("yyyy", child.getAddress() + "");
            // Unlike the other cases, this Answer is given -2 as its resource value and receives
            // the raw address as a third argument next to the filled text.
            answer = new Answer(straddr, -2, child.getAddress());
        }
        return answer;
    }

    /**
     * Fills yyyy with the age text from Global.CalculateAge and picks the drawable "birthday_"
     * plus the whole years from Global.CalculateAgeYears. Example: 5 years gives birthday_5. Such
     * a drawable must exist for each age that can occur, or the id is 0.
     */
    private static Answer CaseAge(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);

            String strage = context.getResources().getString(R.string.answer_age);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            String age = null;
            int year = 1;

            try {
                Calendar bDay = Calendar.getInstance();
                bDay.setTime(sdf.parse(child.getBirthday()));
                Calendar curTime = Calendar.getInstance();
                age = Global.CalculateAge(curTime, bDay);
                year = Global.CalculateAgeYears(curTime, bDay);

                strage = strage.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                strage = strage.replace("yyyy", age);
            } catch (ParseException e) {
                e.printStackTrace();
                return new Answer(context.getResources().getString(R.string.answer_no_memory));
            }

            // Year 0 is raised to 1 so that a child under one year still maps to the birthday_1
            // drawable.
            if (year == 0) year = 1;

            answer = new Answer(strage, getDrawableResourceId(context, "birthday_" + year));
        }
        return answer;
    }

    private static Answer CaseHeight(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            Child child = db.getChildWithId(id);

            String strheight = context.getResources().getString(R.string.answer_height);
            strheight = strheight.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            // The height is cast to int, which truncates, so 120.7 is shown as "120 cm".
            strheight = strheight.replace("yyyy", (int) child.getHeight() + " cm");

            // One name from R.array.res_tall is chosen at random. The array must not be empty, or
            // randInt receives a max of -1 and throws.
            String[] res_names = context.getResources().getStringArray(R.array.res_tall);
            int res_id = getDrawableResourceId(context, res_names[randInt(0, res_names.length - 1)]);
            answer = new Answer(strheight, res_id);
        }
        return answer;
    }

    /**
     * Builds December 25 of the current year at 00:00:00; MONTH is zero-based, so 11 is December.
     * Milliseconds stay at their current value, and name is not used.
     */
    private static Answer CaseChristmas(Context context, String name) {
        Calendar christmasDay = Calendar.getInstance();
        christmasDay.set(Calendar.DAY_OF_MONTH, 25);
        christmasDay.set(Calendar.MONTH, 11);
        christmasDay.set(Calendar.HOUR_OF_DAY, 0);
        christmasDay.set(Calendar.MINUTE, 0);
        christmasDay.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(christmasDay);
        String strchristmas = context.getResources().getString(R.string.answer_christmas).replace("yyyy", yyyy);
        return new Answer(strchristmas, R.drawable.christmas);
    }

    /**
     * MONTH 1 is February, so this is February 14 of the current year at midnight. The reply has
     * no drawable.
     */
    private static Answer CaseValentine(Context context) {
        Calendar valentineDay = Calendar.getInstance();
        valentineDay.set(Calendar.DAY_OF_MONTH, 14);
        valentineDay.set(Calendar.MONTH, 1);
        valentineDay.set(Calendar.HOUR_OF_DAY, 0);
        valentineDay.set(Calendar.MINUTE, 0);
        valentineDay.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(valentineDay);
        String strchristmas = context.getResources().getString(R.string.answer_valentine).replace("yyyy", yyyy);
        return new Answer(strchristmas);
    }

    /**
     * MONTH 0 is January, so this is January 26 of the current year at midnight.
     */
    private static Answer CaseAustraliaDay(Context context) {
        Calendar valentineDay = Calendar.getInstance();
        valentineDay.set(Calendar.DAY_OF_MONTH, 26);
        valentineDay.set(Calendar.MONTH, 0);
        valentineDay.set(Calendar.HOUR_OF_DAY, 0);
        valentineDay.set(Calendar.MINUTE, 0);
        valentineDay.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(valentineDay);
        String strchristmas = context.getResources().getString(R.string.answer_australia_day).replace("yyyy", yyyy);
        return new Answer(strchristmas);
    }

    /**
     * Always January 1 of the current year; what is said about a date already past is left to
     * Global.GetTimeInEvent.
     */
    private static Answer CaseNewYear(Context context) {
        Calendar newYear = Calendar.getInstance();
        newYear.set(Calendar.DAY_OF_MONTH, 1);
        newYear.set(Calendar.MONTH, 0);
        newYear.set(Calendar.HOUR_OF_DAY, 0);
        newYear.set(Calendar.MINUTE, 0);
        newYear.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(newYear);
        String strnewYear = context.getResources().getString(R.string.answer_newyear).replace("yyyy", yyyy);
        return new Answer(strnewYear);
    }

    /**
     * MONTH 9 is October, so this is October 31 of the current year.
     */
    private static Answer CaseHalloween(Context context) {
        Calendar newYear = Calendar.getInstance();
        newYear.set(Calendar.DAY_OF_MONTH, 31);
        newYear.set(Calendar.MONTH, 9);
        newYear.set(Calendar.HOUR_OF_DAY, 0);
        newYear.set(Calendar.MINUTE, 0);
        newYear.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(newYear);
        String strnewYear = context.getResources().getString(R.string.answer_halloween).replace("yyyy", yyyy);
        return new Answer(strnewYear);
    }

    /**
     * MONTH 6 is July, so this is July 4 of the current year.
     */
    private static Answer CaseIndependence(Context context) {
        Calendar independenceDay = Calendar.getInstance();
        independenceDay.set(Calendar.DAY_OF_MONTH, 4);
        independenceDay.set(Calendar.MONTH, 6);
        independenceDay.set(Calendar.HOUR_OF_DAY, 0);
        independenceDay.set(Calendar.MINUTE, 0);
        independenceDay.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(independenceDay);
        String strndependenceDay = context.getResources().getString(R.string.answer_independence).replace("yyyy", yyyy);
        return new Answer(strndependenceDay);
    }

    /**
     * MONTH 3 is April, so this is April 1 of the current year.
     */
    private static Answer CaseAprilFool(Context context) {
        Calendar aprilFool = Calendar.getInstance();
        aprilFool.set(Calendar.DAY_OF_MONTH, 1);
        aprilFool.set(Calendar.MONTH, 3);
        aprilFool.set(Calendar.HOUR_OF_DAY, 0);
        aprilFool.set(Calendar.MINUTE, 0);
        aprilFool.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(aprilFool);
        String strAprilFool = context.getResources().getString(R.string.answer_april_fool).replace("yyyy", yyyy);
        return new Answer(strAprilFool);
    }

    /**
     * MONTH 2 is March, so this is March 17 of the current year.
     */
    private static Answer CasePatrick(Context context) {
        Calendar patrickDay = Calendar.getInstance();
        patrickDay.set(Calendar.DAY_OF_MONTH, 17);
        patrickDay.set(Calendar.MONTH, 2);
        patrickDay.set(Calendar.HOUR_OF_DAY, 0);
        patrickDay.set(Calendar.MINUTE, 0);
        patrickDay.set(Calendar.SECOND, 0);

        String yyyy = Global.GetTimeInEvent(patrickDay);
        String strPatrickDay = context.getResources().getString(R.string.answer_patrick).replace("yyyy", yyyy);
        return new Answer(strPatrickDay);
    }

    /**
     * Easter moves each year, so its dates come from R.array.easters as "dd-MM-yyyy" text rather
     * than from a fixed day. name is not used.
     */
    private static Answer CaseEaster(Context context, String name) {
        Date date = Calendar.getInstance().getTime();
        String[] easter = context.getResources().getStringArray(R.array.easters);

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd-MM-yyyy");
        Date easterDate = null;

        try {
            // Stops at the first entry that is not before now, so the array is read in stored
            // order and only gives the next Easter if it is sorted ascending. If every entry is
            // already past, the loop ends holding the last entry.
            for(int i = 0; i < easter.length; i++) {
                easterDate = simpleDateformat.parse(easter[i]);
                if(!easterDate.before(date))
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar EasterDay = Calendar.getInstance();
        EasterDay.setTime(easterDate);

        String yyyy = Global.GetTimeInEvent(EasterDay);
        String streaster = context.getResources().getString(R.string.answer_easter).replace("yyyy", yyyy);
        return new Answer(streaster, R.drawable.easter);

    }

    /**
     * Lists the child's friends from the database in the answer_best_friends template, with a
     * random drawable from R.array.res_friends. With no friends the answer_no_friends template is
     * used and the id stays -1.
     */
    private static Answer CaseFriends(Context context, String name) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(name);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            String strBestBuddies = context.getResources().getString(R.string.answer_best_friends);
            ArrayList<Friend> bestFriends = db.getFriendsByChildId(id);
            String[] res_names = context.getResources().getStringArray(R.array.res_friends);
            int res_id = -1;

            if (bestFriends.size() != 0) {
                String yyyy = bestFriends.get(0).getName();
                // Joins the names with commas and "and" before the last one. Example: Ann, Ben and
                // Cal gives "Ann, Ben and Cal", two names give "Ann and Ben", and a single name is
                // used alone.
                for (int i = 1; i < bestFriends.size(); i++) {
                    if (i + 1 == bestFriends.size()) {
                        yyyy = yyyy + " and";
                    } else {
                        yyyy = yyyy + ",";
                    }
                    yyyy = yyyy + " " + bestFriends.get(i).getName();
                }

                strBestBuddies = strBestBuddies.replace("yyyy", yyyy);
                res_id = getDrawableResourceId(context, res_names[randInt(0, res_names.length - 1)]);
            } else {
                strBestBuddies = context.getResources().getString(R.string.answer_no_friends);
            }

            // xxxx is filled after the template is chosen, so the name appears in both the friends
            // and the no-friends replies.
            strBestBuddies = strBestBuddies.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            answer = new Answer(strBestBuddies, res_id);
        }
        return answer;

    }

    /**
     * Answers who the child's relatives of one kind are. The relation word is passed to the
     * database as is, and aaaa shows it in singular form, or plural when there are several.
     */
    private static Answer CaseRelative(Context context, String childName, String relationName) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        int id = db.getChildIdByNameORNick(childName);
        Answer answer = null;
        if(id == -1) {
            answer = new Answer(context.getResources().getString(R.string.answer_no_memory));
        } else {
            // The relation id comes from the spoken relation word, and the family list holds one
            // name for each matching relative.
            int relation_id = db.getRelationId(relationName);
            ArrayList<String> family = db.getFamilyMember(id, relation_id);
            String name = childName.substring(0, 1).toUpperCase() + childName.substring(1);    // Correctly capitalizes names

            if(family.size() == 0) {
                String yyyy = null;

                // Brother and sister, in any case, use answer_no_relation. Every other relation
                // uses answer_no_info_relation, so an empty list for those is worded as missing
                // information.
                if(relationName.equalsIgnoreCase("brother") || relationName.equalsIgnoreCase("sister")) {
                    yyyy = context.getResources().getString(R.string.answer_no_relation);
                    yyyy = yyyy.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    yyyy = yyyy.replace("aaaa", relationName);
                } else {
                    yyyy = context.getResources().getString(R.string.answer_no_info_relation);
                    yyyy = yyyy.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    yyyy = yyyy.replace("aaaa", relationName);
                }

                answer = new Answer(yyyy);
            } else {
                String yyyy = null;

                // With exactly one relative, yyyy is that relative's name and aaaa stays singular.
                if(family.size() == 1) {
                    yyyy = context.getResources().getString(R.string.answer_one_relation);
                    yyyy = yyyy.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    yyyy = yyyy.replace("aaaa", relationName);
                    yyyy = yyyy.replace("yyyy", family.get(0));

                    answer = new Answer(yyyy);
                } else {
                    // With several relatives, aaaa takes the plural from GetPlural and bbbb the
                    // count. Example: two brothers give "brothers" and "2".
                    yyyy = context.getResources().getString(R.string.answer_many_relations);
                    yyyy = yyyy.replace("xxxx", Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    yyyy = yyyy.replace("aaaa", GetPlural(relationName));
                    yyyy = yyyy.replace("bbbb", family.size() + "");

                    String temp = family.get(0);

                    // Same joining rule as the friends list: "Ann, Ben and Cal", with no comma
                    // before "and".
                    for(int i = 1; i < family.size(); i++) {
                        if(i == family.size() - 1)
                            temp += " and " + family.get(i);
                        else
                            temp += ", " + family.get(i);

                    }

                    yyyy = yyyy.replace("yyyy", temp);

                    answer = new Answer(yyyy);
                }
            }
        }
        return answer;
    }

    /**
     * Example: "aunty" becomes "aunties" and "brother" becomes "brothers". Every other word simply
     * gets "s" added.
     */
    private static String GetPlural(String name) {
        if(name.equals("aunty"))
            return "aunties";
        else
            return name + "s";
    }


    /**
     * Returns a value between min and max, both ends included. Example: randInt(0, 4) calls
     * nextInt(5) and yields 0 to 4. A new Random is created on each call.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // max must be at least min, because nextInt throws IllegalArgumentException when its bound
        // is zero or less.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


}
