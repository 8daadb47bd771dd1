/*
 * Holds one shared contact tree in a static field and walks it recursively. Each node is either a
 * department, whose getDepartList holds its children, or a person. Pickers read and change the
 * select, enable and change flags directly on the tree, flatten its people into copies with
 * contactsToSigleList, and collect results with getSelectContacts. For host management,
 * setHostContactsSelect first loads each person's host status into the selection and clears the
 * change flags; SetContactsCheckStateById then marks edits, and getHostSelectedList reports only
 * the edited people.
 */
package com.vallaro.qymeeting.util;

import com.vallaro.qymeeting.model.ContactsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录树（根节点 "通讯录"）在各选人界面间共享；勾选、禁用状态都记在这棵树上
 */
public class ContactsManager {
    /**
     * Static and shared by every screen; it stays null until setContactsBean is called, and
     * getContactsBean returns it as is.
     */
    private static ContactsBean contactsBean;

    public static void setContactsBean(ContactsBean bean) {
        contactsBean = bean;
    }

    public static ContactsBean getContactsBean() {
        return contactsBean;
    }

    /**
     * 在 root 及其下级中按 id 查找节点，找不到返回 null
     */
    public static ContactsBean getContactsById(String id, ContactsBean root) {
        if (root == null || id == null) {
            return null;
        }
        // Depth-first and pre-order: the root is tested before its children, and the first match
        // wins if an id occurs twice.
        if (id.equals(root.getId())) {
            return root;
        }
        if (root.getDepartList() != null) {
            for (ContactsBean child : root.getDepartList()) {
                ContactsBean found = getContactsById(id, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 把树上的人员（不含部门）以副本形式加入 list；副本的勾选由调用方按 id 写回树上
     */
    public static List<ContactsBean> contactsToSigleList(ContactsBean root, List<ContactsBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (root == null) {
            return list;
        }
        // Only people are copied; a department contributes its descendants, and a person's own
        // child list is never visited.
        if (!root.isIsdepart()) {
            // The copy is a new object, so toggling its select flag leaves the tree untouched
            // until the caller writes it back by id.
            ContactsBean copy = new ContactsBean();
            copy.setId(root.getId());
            copy.setName(root.getName());
            copy.setEmail(root.getEmail());
            copy.setPhone(root.getPhone());
            copy.setDepartName(root.getDepartName());
            copy.setIsOnline(root.getIsOnline());
            copy.setPhoto(root.getPhoto());
            copy.setHostStatus(root.getHostStatus());
            copy.setSelect(root.isSelect());
            copy.setEnable(root.isEnable());
            list.add(copy);
        } else if (root.getDepartList() != null) {
            for (ContactsBean child : root.getDepartList()) {
                contactsToSigleList(child, list);
            }
        }
        return list;
    }

    /**
     * 勾选/取消 node 及其所有下级；禁用的人员保持未勾选
     */
    public static void SetContactsCheckState(boolean select, ContactsBean node) {
        if (node == null) {
            return;
        }
        // A disabled node ends up unselected even when select is true. With select=true on a
        // department holding enabled A and disabled B, A is checked and B unchecked; the walk
        // still descends into disabled nodes.
        node.setSelect(select && node.isEnable());
        if (node.getDepartList() != null) {
            for (ContactsBean child : node.getDepartList()) {
                SetContactsCheckState(select, child);
            }
        }
    }

    /**
     * 按 id 设置勾选，并记为已改动（主持人管理据此提交）
     */
    public static void SetContactsCheckStateById(boolean select, ContactsBean root, String id) {
        ContactsBean node = getContactsById(id, root);
        if (node != null) {
            SetContactsCheckState(select, node);
            // Only the node found is flagged as changed; descendants reached by
            // SetContactsCheckState keep their old change flag.
            node.setChange(true);
        }
    }

    /**
     * 按 id 设置是否可选；禁用时取消勾选
     */
    public static void SetContactsEnableStateById(boolean enable, ContactsBean root, String id) {
        ContactsBean node = getContactsById(id, root);
        if (node != null) {
            // Affects just this node, not its descendants.
            node.setEnable(enable);
            if (!enable) {
                node.setSelect(false);
            }
        }
    }

    /**
     * 在 values[0] 追加勾选人员的 "id,"，values[1] 追加 "姓名,"；空位按空串处理
     */
    public static String[] getSelectContacts(ContactsBean root, String[] values) {
        // values needs at least two slots; null slots become empty strings so the appends below
        // never produce "null".
        if (values[0] == null) {
            values[0] = "";
        }
        if (values[1] == null) {
            values[1] = "";
        }
        if (root == null) {
            return values;
        }
        if (!root.isIsdepart()) {
            if (root.isSelect()) {
                // Each entry ends with a comma, so selected people with ids 3 and 7 give "3,7," in
                // values[0]; the trailing comma stays.
                values[0] += root.getId() + ",";
                values[1] += root.getName() + ",";
            }
        } else if (root.getDepartList() != null) {
            for (ContactsBean child : root.getDepartList()) {
                getSelectContacts(child, values);
            }
        }
        return values;
    }

    /**
     * 主持人管理：人员的勾选取其主持人状态，清除改动标记
     */
    public static void setHostContactsSelect(ContactsBean root) {
        if (root == null) {
            return;
        }
        // Departments are always unselected here; a person is selected exactly when getHostStatus
        // is true.
        root.setSelect(!root.isIsdepart() && root.getHostStatus());
        // Clearing every change flag makes the next getHostSelectedList report only edits made
        // after this call.
        root.setChange(false);
        if (root.getDepartList() != null) {
            for (ContactsBean child : root.getDepartList()) {
                setHostContactsSelect(child);
            }
        }
    }

    /**
     * 把勾选有改动的人员以 {companyPersonId, status("1"/"0")} 加入 array
     */
    public static void getHostSelectedList(ContactsBean root, JSONArray array) {
        if (root == null) {
            return;
        }
        if (!root.isIsdepart()) {
            // Unchanged people are skipped, but a person toggled on and back off still counts as
            // changed and is sent with status "0".
            if (root.isChange()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("companyPersonId", root.getId());
                    // A changed person who ends up selected is sent with "1"; one who ends up
                    // unselected is sent with "0".
                    object.put("status", root.isSelect() ? "1" : "0");
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (root.getDepartList() != null) {
            for (ContactsBean child : root.getDepartList()) {
                getHostSelectedList(child, array);
            }
        }
    }
}
