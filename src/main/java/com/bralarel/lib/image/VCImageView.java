/*
 * An ImageView that loads its picture through VCBitmapFactory. Each setter makes a factory with
 * VCBitmapFactory.create and the stored context, and applies the options it was given. It then
 * calls display for a URL, doDisplayByAsset for an asset or doDisplayBySD for a file path.
 */
package com.bralarel.lib.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VCImageView extends ImageView{

	/**
	 * Kept from the constructor because every setter passes it to VCBitmapFactory.create.
	 */
	Context mContext;
	
	public VCImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public VCImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mContext = context;
	}

	public VCImageView(Context context){
		super(context, null);
		this.mContext = context;
	}
	
	public void setImageUrl(final String uri){
		// Delegates with isOpenCache set to true.
		setImageUrl(uri, true);
	}
	
	public void setImageUrl(final String uri,final boolean isOpenCache) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		vFactory.display(this, uri);
	}
	public void setImageUrl(final String uri,final boolean isOpenCache,final boolean isOpenAnim) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		// Animation is configured before display so it applies to this load.
		vFactory.configLoadAnim(isOpenAnim);
		vFactory.display(this, uri);
	}	
	public void setImageUrl(final String uri,final boolean isOpenCache,final int loadImg) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		// Here isOpenCache only decides whether loadImg is set as the loading image.
		if(isOpenCache)
			vFactory.configLoadingImage(loadImg);
		vFactory.display(this, uri);
	}
	public void setImageUrl(final String uri,final boolean isOpenCache,final int loadImg,final boolean isOpenAnim) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		if(isOpenCache)
			vFactory.configLoadingImage(loadImg);
		vFactory.configLoadAnim(isOpenAnim);
		vFactory.display(this, uri);
	}	
	
	public void setImageAssets(final String fileName) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		vFactory.doDisplayByAsset(this, fileName);
	}
	public void setImageSD(final String fileName) {
		// Uses a scale of 1 and no load animation.
		setImageSD(fileName,1,false);
	}
	public void setImageSD(final String fileName,final int scale,final boolean isOpenAnim) {
		VCBitmapFactory vFactory = VCBitmapFactory.create(mContext);
		vFactory.doDisplayBySD(this, fileName, scale, isOpenAnim);
	}
}
