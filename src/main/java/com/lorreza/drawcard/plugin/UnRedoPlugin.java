package com.lorreza.drawcard.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.bean.UndoBean;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.UiUtil;

import java.util.ArrayList;

/**
 * Class used to handle undo and redo of the draw view's bitmap
 */
public class UnRedoPlugin {

	/**
	 * Static, so each new instance overwrites it for all of them.
	 */
	public static String undoPath = "";
	public ArrayList<UndoBean> undoList = new ArrayList<UndoBean>();
	public ArrayList<UndoBean> redoList = new ArrayList<UndoBean>();
	
	DrawView drawView;
	/**
	 * Instantiates a new un redo plugin.
	 *
	 * @param applicationContext the application context
	 * @param drawView the draw view
	 */
	public UnRedoPlugin(Context applicationContext, DrawView drawView) {
		undoPath = BitmapCache.
				getInstance().getSdPath(applicationContext)+ "/drawcard/redoimg/";

		this.drawView = drawView;
	}
	
	public void clearUndoList(){
		if(undoList != null){
			undoList.clear();
		}
	}
	
	public void clearRedoList(){
		if(redoList != null){
			redoList.clear();
		}
	}
	/**
	 * Adds the data to undo.
	 *
	 * @param bean the bean
	 */
	public void addDataToUndo(UndoBean bean) {
		// Keeps at most 40 entries. The oldest is removed and freed before the new one is added.
		if (undoList.size() >= 40) {
			UndoBean tempBean = undoList.remove(0);
			tempBean.free();
		}
		undoList.add(bean);
	}

	/**
	 * Undo.
	 * retrieves and removes the last undo object from the undo list
	 * adds the object to redo list
	 */
	public void undo() {
		// The last undo entry is the current state, so two are needed: the top moves to redo and
		// the one below is restored. The first entry can never be undone. The move happens even if
		// restoring then fails.
		if (undoList.size() > 1) {
			redoList.add(undoList.remove(undoList.size() - 1));

			UndoBean tempBean = undoList.get(undoList.size() - 1);
			Bitmap tempBit = tempBean.getBitmap();
			if (!UiUtil.isBitmapNotNull(tempBit)) {
				UiUtil.showToast(DCApp.mContext, R.string.undo_failed);
			} else {
				// Clears the old drawing bitmap and replaces it with the result of UiUtil.copy.
				// The canvas is rebound because it still targets the cleared bitmap.
				UiUtil.clearBmp(drawView.mDrawBitmap);
				drawView.mDrawBitmap = UiUtil.copy(DCApp.mContext, tempBit, true);
				drawView.mDrawCanvas.setBitmap(drawView.mDrawBitmap);
				drawView.invalidate();
			}

		}else{
			UiUtil.showToast(DCApp.mContext,R.string.no_undo_str);
		}
	}

	/**
	 * Redo.
	 * retrieves and removes the last object from redo list
	 * adds the object to undo list
	 */
	public void redo() {
		if (redoList.size() > 0) {
			UndoBean tempBean = redoList.remove(redoList.size() - 1);
			// The entry moves back to undo even when its bitmap is missing, so both lists keep
			// their order.
			undoList.add(tempBean);
			Bitmap tempBit = tempBean.getBitmap();
			if (!UiUtil.isBitmapNotNull(tempBit)) {
				UiUtil.showToast(DCApp.mContext, R.string.redo_failed);
			} else {
				UiUtil.clearBmp(drawView.mDrawBitmap);
				drawView.mDrawBitmap = UiUtil.copy(DCApp.mContext, tempBit, true);
				drawView.mDrawCanvas.setBitmap(drawView.mDrawBitmap);
				drawView.invalidate();
			}

		}else{
			UiUtil.showToast(DCApp.mContext,R.string.no_redo_str);
		}
	}
}
