/*
 * Pairs an int k with a string v and maps k to a tag drawable.
 */
package com.taldera.o2o.model;

import com.taldera.m.viper.R;

public class Deal_tagsModel {
	private int k;
	private String v;

	public int getK() {
		return k;
	}

	public void setK(int k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public int getIcon() {
		// Stays 0 for any k outside 0 to 9, and Android treats resource id 0 as no resource.
		// Example: k = 4 returns R.drawable.ic_tag_discount_tickets.
		int icon = 0;
		switch (k) {
		case 0:
			icon = R.drawable.ic_tag_free_lottery;
			break;
		case 1:
			icon = R.drawable.ic_tag_free_reservation;
			break;
		case 2:
			icon = R.drawable.ic_tag_multi_packages;
			break;
		case 3:
			icon = R.drawable.ic_tag_can_reservation;
			break;
		case 4:
			icon = R.drawable.ic_tag_discount_tickets;
			break;
		case 5:
			icon = R.drawable.ic_tag_expired_refund;
			break;
		case 6:
			icon = R.drawable.ic_tag_any_refund;
			break;
		case 7:
			icon = R.drawable.ic_tag_week_refund;
			break;
		case 8:
			icon = R.drawable.ic_tag_free_freight;
			break;
		case 9:
			icon = R.drawable.ic_tag_full_minus;
			break;
		default:
			break;
		}
		return icon;
	}

}
