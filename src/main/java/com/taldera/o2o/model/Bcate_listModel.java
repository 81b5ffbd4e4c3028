/*
 * Node of a two-level category tree whose entries may hold children of the same type.
 * setBcate_type keeps the child flag in step with the list. The static findIndex methods turn ids
 * into [parentIndex, childIndex] and give [0, 0] when nothing matches, the same result as matching
 * the first entry.
 */
package com.taldera.o2o.model;

import com.taldera.library.utils.SDCollectionUtil;

import java.util.List;

/**
 * 行业模型
 *
 */
public class Bcate_listModel {

	private String icon_img;
	private boolean isHasChild;// 是否有下级
	private boolean isSelect;// 是否选中
	private int id;
	private String name;
	private List<Bcate_listModel> bcate_type;

	public String getIcon_img() {
		return icon_img;
	}

	public void setIcon_img(String icon_img) {
		this.icon_img = icon_img;
	}

	public boolean isHasChild() {
		return isHasChild;
	}

	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Bcate_listModel> getBcate_type() {
		return bcate_type;
	}

	public void setBcate_type(List<Bcate_listModel> bcate_type) {
		this.bcate_type = bcate_type;
		// Only more than one child counts: a one-element list sets isHasChild false, just like
		// null or empty.
		if (bcate_type != null && bcate_type.size() > 1) {
			setHasChild(true);
		} else {
			setHasChild(false);
		}
	}

	/**
	 * 根据两级查询index索引
	 *
	 * @param parentId
	 * @param childId
	 * @param list
	 * @return
	 */
	public static int[] findIndex(int parentId, int childId, List<Bcate_listModel> list) {
		int index = 0;
		int child_index = 0;
		if (SDCollectionUtil.isEmpty(list)) {
			return new int[]{index, child_index};
		}
		// Returns [0, 0] without searching only when both ids are zero or below; otherwise the
		// parent is matched on parentId alone.
		if (parentId <= 0 && childId <= 0) {
			return new int[]{index, child_index};
		}
		for (int i = 0; i < list.size(); i++) {
			Bcate_listModel parent = list.get(i);
			if (parent.getId() == parentId) {
				index = i;
				List<Bcate_listModel> childrens = parent.getBcate_type();
				if (!SDCollectionUtil.isEmpty(childrens)) {
					for (int j = 0; j < childrens.size(); j++) {
						Bcate_listModel model = childrens.get(j);
						if (model.getId() == childId) {
							child_index = j;
							break;
						}
					}
				}
				// Stops at the first parent with parentId, and a missing child keeps child_index
				// 0. Example: with parents of ids 3 and 7, where 7 has children 11 and 12,
				// findIndex(7, 12, list) gives [1, 1].
				break;
			}
		}
		return new int[]{index, child_index};
	}

	/**
	 * 根据一级查询索引
	 *
	 * @param id
	 * @param list
	 * @return
	 */
	public static int[] findIndex(int id, List<Bcate_listModel> list) {
		int index = 0;
		int child_index = 0;
		if (SDCollectionUtil.isEmpty(list)) {
			return new int[]{index, child_index};
		}
		if (id <= 0) {
			return new int[]{index, child_index};
		}
		for (int i = 0; i < list.size(); i++) {
			Bcate_listModel parent = list.get(i);
			if (parent.getId() == id) {
				index = i;
				child_index = 0;
				break;
			} else {
				List<Bcate_listModel> childrens = parent.getBcate_type();
				if (!SDCollectionUtil.isEmpty(childrens)) {
					for (int j = 0; j < childrens.size(); j++) {
						Bcate_listModel model = childrens.get(j);
						if (model.getId() == id) {
							index = i;
							child_index = j;
							break;
						}
					}
				}
			}
		}
		return new int[]{index, child_index};
	}
}
