/*
 * Supplies RecyclerView rows, each showing one DoubanMoviePhoto thumbnail. getItemCount reports
 * zero until setData provides a list.
 */
package com.lanvavia.next.ui.stage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.next.model.DoubanMoviePhoto;
import com.lanvavia.next.view.KeepRatioImageView;

import java.util.List;

public class StagePhotoAdapter extends RecyclerView.Adapter<StagePhotoAdapter.PhotoViewHolder> {

	private List<DoubanMoviePhoto> photos;
	
	/**
	 * Only stores the reference; no change notification is sent from here.
	 */
	public void setData(List<DoubanMoviePhoto> photos) {
		this.photos = photos;
	}
	
	@Override
	public int getItemCount() {
		return photos != null ? photos.size() : 0;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each row is a single KeepRatioImageView, which the holder casts back to ImageView.
		ImageView imageView = new KeepRatioImageView(parent.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new PhotoViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		DoubanMoviePhoto photo = photos.get(position);
		// Loads the thumbnail through the shared ImageLoader instance, so a reused holder gets a
		// new request for its new position.
		ImageLoader.getInstance().displayImage(photo.getThumbUrl(), holder.imageView);
	}
	
	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		
		public PhotoViewHolder(View itemView) {
	        super(itemView);
	        imageView = (ImageView) itemView;
        }
	}

}
