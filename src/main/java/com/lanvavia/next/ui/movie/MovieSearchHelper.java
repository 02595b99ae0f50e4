/*
 * Extracts movie entries from an HTML search results page with one regular expression, compiled
 * once per instance. getMovieList turns each match into a DoubanMovieInfo, while patternTest only
 * logs every captured group of every match for inspection.
 */
package com.lanvavia.next.ui.movie;

import com.lanvavia.next.model.DoubanMovieInfo;
import com.lanvavia.next.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电影搜索结果匹配辅助类
 */
public class MovieSearchHelper {

    private static final String TAG = MovieSearchHelper.class.getSimpleName();

    /**
     * Group 1 is the numeric subject id in the link, group 2 the img src, group 3 the alt text,
     * and \\3 requires that same alt text to appear again later; a table with .../subject/42/,
     * <img src="a.jpg" alt="Film"> and a later "Film" yields 42, a.jpg and Film.
     */
    public static final String MOVIE_PATTERN =
            "<table width[\\s\\S]*?http://movie.douban.com/subject/(\\d+)/[\\s\\S]*?<img src=\"(.*?)\"\\s*" +
                    "alt=\"(.*?)\"[\\s\\S]*?\\3";

    private Pattern pattern;

    public MovieSearchHelper() {
        pattern = Pattern.compile(MOVIE_PATTERN);
    }

    public void patternTest(String content) {
        Matcher matcher = pattern.matcher(content);
        int i = 0;
        while (matcher.find()) {
            L.d(TAG, "find " + i);
            for (int j = 1; j <= matcher.groupCount(); j++) {
                L.d(TAG, String.format("group %d: %s", j, matcher.group(j)));
            }
            i++;
        }
    }

    public List<DoubanMovieInfo> getMovieList(String content) {
        List<DoubanMovieInfo> results = new ArrayList<DoubanMovieInfo>();
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            try {
                // \\d+ guarantees digits but not the int range, so an over-long id throws here and
                // that match is logged and skipped while the loop continues.
                int id = Integer.parseInt(matcher.group(1));
                String logo = matcher.group(2);
                String title = matcher.group(3);
                results.add(new DoubanMovieInfo(id, logo, title));
            } catch (NumberFormatException e) {
                L.w(TAG, e.toString());
            }
        }
        return results;
    }
}
