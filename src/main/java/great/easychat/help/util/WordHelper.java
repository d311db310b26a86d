/*
 * Builds a Jieba segmenter and a TF-IDF analyzer once on a background thread, then uses them to
 * pull keywords from text. getWords first asks the analyzer for up to six ranked keywords. If that
 * yields none, it falls back to segmenting the sentence and giving each piece the weight 1.0.
 * Until initialisation finishes, getWords returns null.
 */
package great.easychat.help.util;

import android.text.TextUtils;

import com.huaban.analysis.jieba.JiebaSegmenter;
import com.qianxinyao.analysis.jieba.keyword.Keyword;
import com.qianxinyao.analysis.jieba.keyword.TFIDFAnalyzer;

import java.util.ArrayList;
import java.util.List;

public class WordHelper {
    static TFIDFAnalyzer tfidfAnalyzer;
    static JiebaSegmenter jiebaSegmenter;
    /**
     * Both objects are assigned before this volatile flag is written, so a caller that reads true
     * also sees both fully constructed.
     */
    static volatile boolean isInited = false;

    public static void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DebugLog.d("WordHelper 开始");
                if (isInited) {
                    return;
                }
                jiebaSegmenter = new JiebaSegmenter();
                tfidfAnalyzer = new TFIDFAnalyzer();
                DebugLog.d("WordHelper 结束");
                isInited = true;

            }
        }).start();
    }

    public static List<Keyword> getWords(String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            // Empty input, a call before initialisation finishes, and text that yields no keywords
            // by either method all return null, so callers must handle null.
            return null;
        }

        if (!isInited) {
            return null;
        }

        // Asks for the top 6 keywords ranked by TF-IDF value.
        List<Keyword> topNList = tfidfAnalyzer.analyze(keyword, 6);
        if (topNList != null && !topNList.isEmpty()) {
            for (Keyword word : topNList) {
                DebugLog.d("getWords1--> " + word.getName() + ":" + word.getTfidfvalue() + ",");
            }
            return topNList;
        }

        List<String> words = jiebaSegmenter.sentenceProcess(keyword);
        if (words != null && !words.isEmpty()) {
            List<Keyword> keywords = new ArrayList<>();
            for (String word : words) {
                // The segmented words carry no ranking, so each gets an equal weight of 1.0 and
                // keeps its order in the sentence.
                keywords.add(new Keyword(word, 1.0d));
            }
            for (Keyword word : keywords) {
                DebugLog.d("getWords2--> " + word.getName() + ":" + word.getTfidfvalue() + ",");
            }

            return keywords;
        }

        return null;


    }
}
