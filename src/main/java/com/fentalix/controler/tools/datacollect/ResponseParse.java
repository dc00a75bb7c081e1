package com.fentalix.controler.tools.datacollect;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

class ResponseParse
{
	/**
	 * isOK stays false when there is no "id" element or parsing fails. An id of "0" means failure.
	 * Any other id is stored globally in Consts.SESSION_ID.
	 */
	public ResponseMsg parseRespByParamReq(InputStream stream)
	{

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		ResponseMsg msg = new ResponseMsg();
		try
		{
			parser.setInput(stream, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = parser.getName();
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					// If several "id" elements appear, the last one decides both isOK and the
					// stored session id.
					if ("id".equals(tagName))
					{
						String id = parser.nextText();
						if ("0".equals(id))
						{
							msg.isOK = false;
						}
						else
						{
							msg.isOK = true;

							Consts.SESSION_ID = id;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * isOK is true only when the text of an "upload" element is exactly "success". If there are
	 * several such elements, the last one wins.
	 */
	public ResponseMsg parseRespByFileReq(InputStream stream)
	{

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		ResponseMsg msg = new ResponseMsg();
		try
		{
			parser.setInput(stream, "utf-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = parser.getName();
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					if ("upload".equals(tagName))
					{
						String result = parser.nextText();
						if ("success".equals(result))
						{
							msg.isOK = true;
						}
						else
						{
							msg.isOK = false;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to a ResponseParse. isOK is set
	 * only by the parse methods.
	 */
	public class ResponseMsg
	{
		private boolean isOK;

		public boolean isOK()
		{
			return isOK;
		}
	}
}
