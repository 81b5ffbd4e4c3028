/*
 * Saves and reads MessageModel rows through the DbUtils handle from DbManagerX, matching on msg_id
 * or type. Database exceptions are logged and turned into false or null results instead of being
 * thrown.
 */
package com.taldera.o2o.dao;

import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.taldera.o2o.common.DbManagerX;
import com.taldera.o2o.model.MessageModel;

import java.util.List;

public class MessageModelDao
{
	/**
	 * Saves only when no row with this msg_id exists, so a duplicate id or a null model returns
	 * false.
	 */
	public static boolean insertModel(MessageModel model)
	{
		boolean saved = false;
		if (model != null)
		{
			if (MessageModelDao.queryModelById(model.getMsg_id()) == null)
			{
				try
				{
					DbManagerX.getDbUtils().save(model);
					saved = true;
				} catch (Exception e)
				{
					Log.d("MessageModelDao", "save message error:" + model.getMsg_id()+e.toString());
					saved = false;
				}
			}
		}
		return saved;
	}

	/**
	 * saveOrUpdate inserts or overwrites without the duplicate check; true means no exception was
	 * thrown.
	 */
	public static boolean updateModel(MessageModel model)
	{
		boolean saved = false;
		if (model != null)
		{
			try
			{
				DbManagerX.getDbUtils().saveOrUpdate(model);
				saved = true;
			} catch (Exception e)
			{
				Log.d("MessageModelDao", "update message error:" + model.getMsg_id());
				saved = false;
			}
		}
		return saved;
	}

	/**
	 * Gives the first row matching msg_id, or null when the query fails.
	 */
	public static MessageModel queryModelById(String id)
	{
		MessageModel model = null;
		try
		{
			model = DbManagerX.getDbUtils().findFirst(
					Selector.from(MessageModel.class).where("msg_id", "=", id));
		} catch (DbException e)
		{
			Log.d("MessageModelDao", "query message error:" + id);
			model = null;
		}
		return model;
	}
	
	/**
	 * Returns null when the query throws, so callers must handle null.
	 */
	public static List<MessageModel> queryModelsByType(String msgType)
	{
		List<MessageModel> mListModel = null;
		try
		{
			mListModel = DbManagerX.getDbUtils().findAll(
					Selector.from(MessageModel.class).where("type", "=", msgType));
		} catch (DbException e)
		{
			Log.d("MessageModelDao", "query message error:" + msgType);
		}
		return mListModel;
	}

}
