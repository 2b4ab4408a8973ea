/*
 * Serves the position-category pages: deleting categories, building the category tree text,
 * loading one category or a paged list for display, and saving a category. Each method reads its
 * parameters from the per-request Context and works through the tenant's PositionTypeInterface
 * from BasePositionFactory. Results go back as request attributes, a message or raw response
 * content. Deletion also asks PositionFactory for positions, so a category that still has
 * positions under it is kept.
 */
package com.evtetec.organization.position.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.Position;
import com.evtetec.module.PositionType;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.PositionFactory;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.organization.position.service.PositionTypeInterface;
import com.evtetec.util.DateUtil;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 岗位类别
 */
public class PositionTypeAction {

    /**
     * 删除岗位类别 .
     *
     * @return success(js) / error(js)
     */
    public String deletePositionType() {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();

        String[] typeIds = context.getParameterValues("typeId");
        // When no typeId is sent, a localized prompt is set and "error" is returned instead of
        // "success".
        if (typeIds != null && typeIds.length > 0) {
            PositionTypeInterface positionTypeOper = BasePositionFactory.INSTANCE.positionTypeService(dbIdentifier);
            // 收集所选类别及其子类别的id
            List<String> lists = new ArrayList<String>();
            for (String id : typeIds) {
                lists.add(id);
            }
            // The sub-categories of all selected ids are looked up together, and their ids join
            // the list used to search for positions. For example, selecting A with child B gives
            // [A, B].
            List<PositionType> positionTypes = positionTypeOper.getSubPostionTypes(typeIds);
            for (PositionType positionType : positionTypes) {
                lists.add(positionType.getId());
            }

            // 获取这些类别下的所有岗位
            PositionInterface positionOper = PositionFactory.INSTANCE.getPosition();
            List<Position> positions = positionOper.getPositionByType(lists.toArray(new String[lists.size()]));

            // Sub-categories are checked first, so a category with children is refused even when
            // no position uses it. Positions are checked only for categories without children.
            if (positionTypes.size() > 0) {
                context.setMessage("岗位类别包含子类别时,不可删除.");
            } else if (positions.size() > 0) {
                context.setMessage("岗位类别下包含岗位时,不可删除.");
            } else {
                // Only the ids that were selected are passed to the delete, since reaching this
                // branch means they have no sub-categories.
                boolean isOk = positionTypeOper.deletePositionType(typeIds);
                String susMsg = "岗位类别删除成功";
                String errMsg = "岗位类别删除失败";
                String msg = isOk ? susMsg : errMsg;
                context.setMessage(msg);
            }
            // The reload and refreshNavForOrg('del') script is sent whether the delete ran or was
            // refused.
            context.setRequestAttribute("jsCodes", "window.parent.location.reload();refreshNavForOrg('del');");

            return "success";
        } else {
            context.setMessage(LanguageUtil.getInfo("horizon.orga.position.msg.onPositonIds", context));
            return "error";
        }

    }

    /**
     * 岗位类型树信息。
     */
    public String getPositionTypeTree() {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();

        PositionTypeInterface positionTypeOper = BasePositionFactory.INSTANCE.positionTypeService(dbIdentifier);
        // Every category of the tenant is listed in one flat array, with pid linking each entry to
        // its parent for the tree. No paging applies here.
        List<PositionType> positionTypes = positionTypeOper.getAllPositionTypes();
        StringBuilder build = new StringBuilder();
        if (positionTypes != null && !positionTypes.isEmpty()) {
            build.append("[");
            for (PositionType type : positionTypes) {
                build.append("{id:\"");
                build.append(escapeJs(type.getId()));
                build.append("\",pid:\"");
                build.append(escapeJs(type.getParentId()));
                build.append("\",name:\"");
                build.append(escapeJs(type.getCategoryName()));
                build.append("\",open:true},");
            }
            // There is no guard here: the list is non-empty, so at least one entry ending in ","
            // was written. An empty list yields an empty response, not "[]".
            build.deleteCharAt(build.lastIndexOf(","));
            build.append("]");
        }

        context.setResponseContent(build.toString());
        return "success";
    }

    private static String escapeJs(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '"' || c == '\'') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 跳转类别详细信息页面
     *
     * @return success
     */
    public String getPositionType() {

        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        String id = context.getParameter("id");
        String typeId = context.getParameter("typeId");

        PositionTypeInterface positionTypeOper = BasePositionFactory.INSTANCE.positionTypeService(dbIdentifier);
        // id is empty when the page opens to create a category, and positionType is then whatever
        // the lookup returns for that empty id.
        PositionType positionType = positionTypeOper.getPositionType(id);
        // For a new category, the parent is preset from typeId. When typeId matches no category, a
        // fixed id with the name "默认类别" is used instead.
        if (!StringUtil.hasValue(id)) {
            PositionType parentType = positionTypeOper.getPositionType(typeId);
            if (null != parentType) {
                // 上级类型
                context.setRequestAttribute("parentId", parentType.getId());
                context.setRequestAttribute("parentName", parentType.getCategoryName());
            } else {
                context.setRequestAttribute("parentId", "HZ2882f64974315d01497444477d0016");
                context.setRequestAttribute("parentName", "默认类别");
            }
        }

        context.setRequestAttribute("positionType", positionType);
        context.setRequestAttribute("typeId", typeId);
        return "success";
    }


    /**
     * 获取岗位类别列表.
     * @return success
     */
    public String getPositionTypes() {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        String parentId = context.getParameter("typeId");

        // The Pages object comes from the request and is passed to the service along with the
        // parent typeId, which selects the categories to list.
        Pages pages = context.getPages();

        PositionTypeInterface positionTypeOper = BasePositionFactory.INSTANCE.positionTypeService(dbIdentifier);

        List<PositionType> listPositionType = positionTypeOper.getPagingPositionTypes(parentId, pages);
        context.setRequestAttribute("positionTypes", listPositionType);
        return "success";
    }


    /**
     * 保存岗位类别
     *
     * @return success(js)
     */
    public String savePositionType() {
        String message = "";
        String susMsg = "保存成功";
        String errMsg = "保存失败";
        Context context = ContextFactory.getContext();

        String dbIdentifier = context.getTenantCode();

        PositionType positionType = (PositionType) context.getDataObject(PositionType.class);

        PositionTypeInterface positionTypeOper = BasePositionFactory.INSTANCE.positionTypeService(dbIdentifier);
        String code = context.getParameter("categoryCode");

        String id = positionType.getId();
        PositionType bycode = positionTypeOper.getPostionTypeByCode(code);
        // A new category gets its UUID before the duplicate check, so a code already in use by any
        // row counts as a duplicate.
        id = StringUtil.hasValue(id) ? id : Access.getUUID();
        positionType.setId(id);
        // Created, creator, modified and modificator are all set to the current time and user on
        // every save, including edits of an existing category.
        positionType.setCreated(DateUtil.getNow());
        positionType.setCreator(context.getUserName());
        positionType.setModified(DateUtil.getNow());
        positionType.setModificator(context.getUserName());

        // As with positions, a code counts as duplicate only when it belongs to another id. Saving
        // category X with X's own code passes.
        boolean hasCode = (null != bycode) && !bycode.getId().equals(positionType.getId());
        if (hasCode) {
            message = "保存失败,类别编码重复!";
        } else {
            boolean isOk = positionTypeOper.savePositionType(positionType);
            message = isOk ? susMsg : errMsg;
        }

        context.setMessage(message);
        // The opener is reloaded, the navigation is refreshed with 'save' and the dialog closes,
        // even when a duplicate code refused the save.
        context.setRequestAttribute("jsCodes", "window.parent.opener.location.reload(); refreshNavForOrg('save');");
        context.setRequestAttribute("jsClose", "true");
        return "success";
    }

}
