/*
 * Background thread that prepares a fresh database for a new password. It clears files, truncates
 * and writes defaults with an encrypted check value. It then seeds templates, template items and
 * folders from a bundled XML resource, encrypting each title and description with an AES cipher
 * keyed by the password. All seed inserts run in one transaction, and afterwards a message
 * carrying the password is sent to the handler given at construction. Callers must set password
 * and flags before start(), because run reads them once at its beginning.
 */
package com.calbetro.safeboxpro;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.util.Log;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.CryptoAES;

import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Началось инициализация БД.
 */
class DbInitThread extends Thread
{
	/**
	 * Must be set before start(); it yields the stored check value, keys the cipher and is echoed
	 * back in the result message.
	 */
	public String password;
	/**
	 * Passed unchanged to initDatabaseDefaults; nothing else in this class reads it.
	 */
	public int flags;
	
	final SafeboxInitActivity activity;
	/**
	 * Receives at most one result message; nothing is sent if the cipher is not ready or an
	 * exception occurs.
	 */
	private Handler handler;

	DbInitThread(SafeboxInitActivity activity, Handler handler)
	{
		super();
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		AppLog.logInfo("SafeboxInitActivity.StartinitThread(): run()", Log.INFO);
		
		final byte[] check = SafeboxDatabase.getCryptedCheck(password);	
		AppLog.logInfo("SafeboxInitActivity.initDatabase(): check.len=" + check.length, Log.INFO);
		
		// These three steps run before the cipher is checked and outside the transaction below, so
		// they take effect even when seeding is later skipped.
		SafeboxDatabase.clearFiles();
		SafeboxDatabase.truncate();
		SafeboxDatabase.initDatabaseDefaults(check, flags);
		
		// The cipher is built from the same password; if getIsReady reports false, the whole
		// seeding block and the result message are skipped.
		CryptoAES ca=new CryptoAES(password);
		boolean isReady=ca.getIsReady();
		boolean b=false;
		Message message;
		try {
			if (isReady)
			{
				// One timestamp is taken so every seeded row gets identical created and modified
				// values.
				long timestamp = System.currentTimeMillis();
				// b is set before any insert, so a run that reaches the end always commits and
				// reports -1.
				b = true;
				ContentValues values = new ContentValues();
				SQLiteDatabase db = SafeboxDatabase.getDatabase();
				db.beginTransaction();

				AppLog.logInfo("SafeboxInitActivity.StartinitThread(): db.beginTransaction()", Log.INFO);

	
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The seed data comes from a raw XML resource; if the root element is not
				// SafeboxDBStartupInit, nothing is seeded but the transaction still commits and
				// the message is still sent.
				Document doc = builder.parse(activity.getResources().openRawResource(R.raw.database_first_init));
				Element root = doc.getDocumentElement();
				if (root.getNodeName().equals("SafeboxDBStartupInit"))
				{
					NodeList list = root.getChildNodes();
					String rid;
					String folderRid;
					String iconRid;
					String ownerRid;
					String templateRid;
					String title;
					String desc;
					for (int i = 0; i < list.getLength(); i++)
					{
						Node node = list.item(i);
						if (node.getNodeName().equalsIgnoreCase("Template"))
						{
							// RId and IconRId are required: a missing attribute makes getNamedItem
							// return null, and the resulting exception ends run through the catch
							// below with no message sent.
							rid = node.getAttributes().getNamedItem("RId").getNodeValue();
							iconRid = node.getAttributes().getNamedItem("IconRId").getNodeValue();
							NodeList pl = node.getChildNodes();
							// Reset for each template so one without Title or Description stores
							// encrypted empty strings instead of the previous template's text.
							title = desc = "";
							for (int j = 0; j < pl.getLength(); j++)
							{
								Node pn = pl.item(j);
								
								String pn_name = pn.getNodeName();
								if (pn_name.equalsIgnoreCase("Title"))
								{
									title = pn.getFirstChild().getNodeValue();
								}
								if (pn_name.equalsIgnoreCase("Description"))
								{
									desc = pn.getFirstChild().getNodeValue();
								}
								// The template row is written when its Items element is reached,
								// so Title and Description must come before Items in the XML to be
								// stored.
								if (pn_name.equalsIgnoreCase("Items"))
								{
									// это все элементы шаблона
									values.clear();
									values.put("rid", rid);
									values.put("icon_rid", iconRid);
									values.put("title", ca.encryptString(title));
									values.put("description", ca.encryptString(desc));
									values.put("created", timestamp);
									values.put("modified", timestamp);
									// The second argument is the null-column hack that
									// SQLiteDatabase.insert uses when the values are empty.
									db.insert("safebox_templates", "icon_rid", values);

									NodeList items = pn.getChildNodes();
									Integer itemType, visibility;
									String itemRid, itemTitle;
									for (int k = 0; k < items.getLength(); k++)
									{
										Node n = items.item(k);
										if (n.getNodeName().equalsIgnoreCase("Item"))
										{
											// Type and Visibility must be integer strings;
											// otherwise Integer.valueOf throws
											// NumberFormatException and the run ends via the
											// catch.
											itemType = Integer.valueOf(n.getAttributes().getNamedItem("Type").getNodeValue());
											visibility = Integer.valueOf(n.getAttributes().getNamedItem("Visibility").getNodeValue());
											NodeList nl = n.getChildNodes();
											Node el1 = null;
											itemTitle = "";
											for (int m = 0; m < nl.getLength(); m++)
											{
												el1 = nl.item(m);
												if (el1.getNodeName().equalsIgnoreCase(
														"Title"))
												{
													itemTitle = el1.getFirstChild().getNodeValue();
												}
											}
											// Items get fresh random UUIDs, while templates keep
											// the RId from the XML, which is what lets folders
											// name their template through TemplateRId.
											itemRid = UUID.randomUUID().toString();
											values.clear();
											values.put("rid", itemRid);
											// sequence is the child-node index k; if the XML has
											// whitespace between elements, those text nodes count
											// too, e.g. three Items would get 1, 3 and 5.
											values.put("sequence", k);
											values.put("template_rid", rid);
											values.put("title", ca.encryptString(itemTitle));
											values.put("type", itemType);
											values.put("visibility", visibility);
											values.put("created", timestamp);
											values.put("modified", timestamp);
											db.insert("safebox_items", "template_rid", values);
										}
									}

								}
							}
						} else if (node.getNodeName().equalsIgnoreCase("Folder"))
						{
							iconRid = node.getAttributes().getNamedItem("IconRId").getNodeValue();
							// ParentRId is stored as given, and folders seeded here get random
							// rids, so a parent must be an rid written in the XML rather than one
							// of these folders.
							ownerRid = node.getAttributes().getNamedItem("ParentRId").getNodeValue();
							templateRid = node.getAttributes().getNamedItem("TemplateRId").getNodeValue();
							NodeList nl = node.getChildNodes();
							Node el1 = null;
							title = desc = "";
							for (int m = 0; m < nl.getLength(); m++)
							{
								el1 = nl.item(m);
								if (el1.getNodeName().equalsIgnoreCase("Title"))
								{
									title = el1.getFirstChild().getNodeValue();
								}
								if (el1.getNodeName().equalsIgnoreCase(
										"Description"))
								{
									desc = el1.getFirstChild().getNodeValue();
								}
							}
							
							folderRid = UUID.randomUUID().toString();
							values.clear();
							values.put("rid", folderRid);
							values.put("parent_rid", ownerRid);
							values.put("icon_rid", iconRid);
							values.put("template_rid", templateRid);
							values.put("title", ca.encryptString(title));
							values.put("description", ca.encryptString(desc));
							values.put("created", timestamp);
							values.put("modified", timestamp);
							db.insert("safebox_folders", "icon_rid", values);
						}
					}
				}

				// Without setTransactionSuccessful, endTransaction rolls back every insert made
				// since beginTransaction.
				if (b)
				{
					db.setTransactionSuccessful();
				}
				db.endTransaction();
				
				message = handler.obtainMessage();
				// arg1 of -1 marks success and -2 failure for the handler.
				message.arg1 = b ? -1 : -2;
				Bundle bundle = new Bundle();
				// The password travels in the message data so the handler side receives it
				// together with the result.
				bundle.putString("password", password);
				message.setData(bundle);
				handler.sendMessage(message);				
			}
		} catch (Exception e)
		{
			// Any exception, XML parse errors included, is only logged; no message reaches the
			// handler in that case.
			AppLog.logThrowable(e);
		}
	}
}
