/*
 * Rewrites an HTML fragment so images fit the screen: paragraphs holding an image are centred and
 * capped at the screen width, and every image gets a 100% max width and auto height, both as
 * attributes and inline style. The result is the whole reparsed document, including the html, head
 * and body wrappers Jsoup adds.
 */
package great.easychat.help.util;

import android.app.Activity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.Iterator;

public class HtmlFormat {
    public static String getNewContent(String htmltext, Activity context) {
        Document doc = Jsoup.parse(htmltext);
        org.jsoup.select.Elements paragraphs = doc.select("p:has(img)");//设置居中
        Iterator<org.jsoup.nodes.Element> iterator = paragraphs.iterator();
        while (iterator.hasNext()) {
            org.jsoup.nodes.Element e = iterator.next();
            e.attr("style", "text-align:center");
            e.attr("max-width", ScreenUtils.getWidth(context) + "px").attr("height", "auto");
        }
        Elements iamges = doc.select("img");
        for (org.jsoup.nodes.Element image : iamges) {
            image.attr("max-width", "100%").attr("height", "auto");
            image.attr("style", "max-width:100%;height:auto");
        }
        return doc.toString();
    }
}
