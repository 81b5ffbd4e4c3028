package com.taldera.o2o.fragment;

/**
 * The community's notices (ctl notice, type "area"); otherwise as NoticeTenementFragment.
 */
public class NoticeAreaFragment extends NoticeTenementFragment {

	@Override
	protected String getNoticeType() {
		return "area";
	}
}
