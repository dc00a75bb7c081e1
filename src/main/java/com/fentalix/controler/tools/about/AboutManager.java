/*
 * Reads the about XML resource with a pull parser and copies the text of ten known elements into a
 * new AboutBean. Each start tag is matched by name, its text is read with nextText, and the loop
 * then steps on with next until the end of the document. On a parse or read error the stack trace
 * is printed and the bean is returned with whatever fields were filled so far. Fields whose
 * element never appears stay null.
 */
package com.fentalix.controler.tools.about;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.fentalix.tool.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取about数据的控制步骤
 */
public class AboutManager {
    /**
     * 获取about数据bean对象
     * 
     * @param context
     * @return aboutbean
     */
    public static AboutBean getAbout(Context context) {

        XmlResourceParser parser = context.getResources().getXml(R.xml(context, "about"));// 生成pull解析器

        AboutBean aboutBean = new AboutBean();

        int type = 0;

        try {
            while ((type = parser.getEventType()) != XmlResourceParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (type) {
                    // nextText leaves the parser on the matching end tag, so the next() at the
                    // bottom of the loop moves past it; if an element occurs twice, the later text
                    // wins.
                    case XmlResourceParser.START_TAG: {
                        if ("title".equals(tag)) {
                            aboutBean.setTitle(parser.nextText());
                        }

                        if ("share_channel".equals(tag)) {
                            aboutBean.setShareChannel(parser.nextText());
                        }

                        if ("install_apk".equals(tag)) {
                            aboutBean.setInstallApk(parser.nextText());
                        }

                        if ("good_evaluate".equals(tag)) {
                            aboutBean.setGoodEvaluate(parser.nextText());
                        }

                        if ("share_bluetooth".equals(tag)) {
                            aboutBean.setShareBluetooth(parser.nextText());
                        }

                        if ("mircolog".equals(tag)) {
                            aboutBean.setMircolog(parser.nextText());
                        }

                        if ("mircolog_value".equals(tag)) {
                            aboutBean.setMircologValue(parser.nextText());
                        }

                        if ("micro_channel".equals(tag)) {
                            aboutBean.setMicroChannel(parser.nextText());
                        }

                        if ("install_version".equals(tag)) {
                            aboutBean.setInstallVersion(parser.nextText());
                        }

                        if ("cur_version".equals(tag)) {
                            aboutBean.setCurVersion(parser.nextText());
                        }
                        break;
                    }
                }
                // Advances one event per pass; without it getEventType would keep returning the
                // same event and the loop would never end.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached both after a normal end and after a caught exception, so the parser is closed in
        // either case.
        parser.close();

        return aboutBean;
    }
}
