/*
 * Adapts a list of sports experiences to rows showing a start-end period and a place. getView
 * inflates a fresh row each time, fills an ExperienceViewHolder with its two text views, stores it
 * in the row tag and binds the experience at that position through bindItem.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.Experience;

import java.util.List;

/**
 * 体育经历
 *
 */
public class ExperienceAdapter extends BaseAdapter {
	private Context context;
	private List<Experience> experiences;

	public ExperienceAdapter(Context context, List<Experience> experiences) {
		this.context = context;
		this.experiences = experiences;
	}

	class ExperienceViewHolder {
		TextView timeView;
		TextView organizationView;
	}

	/**
	 * Writes start_time, a hyphen and end_time into the time view (start 3 and end 5 give "3-5")
	 * and the place into the organization view; position is not used.
	 */
	private void bindItem(int position, Experience experience,
			ExperienceViewHolder viewHolder) {
		viewHolder.timeView.setText(experience.start_time + "-" + experience.end_time);
		viewHolder.organizationView.setText(experience.place);
	}

	public Experience getExperience(int position) {
		return experiences.get(position);
	}

	@Override
	public int getCount() {
		return experiences.size();
	}

	@Override
	public Object getItem(int position) {
		return getExperience(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExperienceViewHolder experienceViewHolder = new ExperienceViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_coach_experience_layout, null);
		experienceViewHolder.timeView = (TextView) convertView.findViewById(
				R.id.item_coach_time_tv);
		experienceViewHolder.organizationView = (TextView) convertView
				.findViewById(R.id.item_coach_organization_tv);
		convertView.setTag(experienceViewHolder);
		bindItem(position, getExperience(position),
				(ExperienceViewHolder) convertView.getTag());
		experienceViewHolder =(ExperienceViewHolder) convertView.getTag();
		bindItem(position, getExperience(position), experienceViewHolder);
		return convertView;
	}
}
