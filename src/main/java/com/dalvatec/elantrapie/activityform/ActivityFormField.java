/*
 * Enumerates the fields an activity form carries, including its location.
 */
package com.dalvatec.elantrapie.activityform;

public enum ActivityFormField {
	sport_id,
	time,
	amount,
	charge_type,
	gender, 
	longitude,
	latitude,
	address,
	activity_name;
}
