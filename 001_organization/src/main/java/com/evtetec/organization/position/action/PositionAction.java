/*
 * Handles the position pages' requests: each method reads parameters from the per-request Context,
 * builds Position or PositionUser objects, and passes them to the tenant's position service. It
 * reports the outcome only by writing a message, script snippets or a tree string back into the
 * Context, and it always returns "success". Saves, deletes and lookups by id or code go through
 * BasePositionFactory's service, while lists by type come from PositionFactory. After a write that
 * succeeds, initTree rebuilds the shared position tree so the change shows there.
 */
package com.evtetec.organization.position.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Position;
import com.evtetec.module.PositionUser;
import com.evtetec.organization.position.BasePositionFactory;
import com.evtetec.organization.position.PositionFactory;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.organization.position.service.PositionOperInterface;
import com.evtetec.third.init.WorkflowAdapterInit;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;

import java.util.List;

public class PositionAction {

    /**
     * 删除岗位下的用户
     *
     * @return success
     */
    public String delPositionsUsers() {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        // userId may appear several times in the request, and each value becomes one link to
        // remove. When none is sent, nothing is deleted and the prompt asking to choose users
        // stays as the message.
        String[] userIds = context.getParameterValues("userId");
        String msg = "请选择要删除的用户!";
        if (null != userIds) {
            String positionId = context.getParameter("positionId");
            String objType = context.getParameter("type");
            // Each record carries only the position, user and object type, unlike saveUsers, which
            // also sets an id and a join time.
            PositionUser[] positionUser = new PositionUser[userIds.length];
            int i = 0;
            for (String userId : userIds) {
                PositionUser user = new PositionUser();
                user.setPositionId(positionId);
                user.setUserId(userId);
                user.setObjectType(objType);
                positionUser[i] = user;
                i++;
            }
            PositionOperInterface operInterface = BasePositionFactory.INSTANCE.positionService(dbIdentifier);
            boolean isOk = operInterface.delPositonUsers(positionUser);
            msg = isOk ? "删除成功" : "删除失败";
            initTree(isOk);
        }
        context.setMessage(msg);
        // The parent window is reloaded whether or not anything was deleted.
        context.setRequestAttribute("jsCodes", " window.parent.location.reload();");
        return "success";
    }

    public String saveUsers() {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        String positionId = context.getParameter("positionId");
        String lstUser = context.getParameter("userIds");
        String type = context.getParameter("type");
        // userIds arrives as one string such as "U_a;U_b;". Removing every "U_" and splitting on
        // ";" gives ["a", "b"], because String.split drops trailing empty strings.
        lstUser = lstUser.replaceAll("U_", "");
        String[] userIds = lstUser.split(";");
        PositionUser[] positionUser = new PositionUser[userIds.length];
        int i = 0;
        for (String userId : userIds) {
            PositionUser user = new PositionUser();
            // Each link gets its own UUID and a join time read from DateUtil.getNow as it is
            // built.
            user.setId(Access.getUUID());
            user.setPositionId(positionId);
            user.setUserId(userId);
            user.setJoinTime(DateUtil.getNow());
            user.setObjectType(type);
            positionUser[i] = user;
            i++;
        }
        PositionOperInterface operInterface = BasePositionFactory.INSTANCE.positionService(dbIdentifier);
        boolean isOk = operInterface.savePositionUser(positionUser);
        String msg = isOk ? "保存成功" : "保存失败";
        initTree(isOk);
        context.setMessage(msg);
        context.setRequestAttribute("jsCodes", " window.parent.location.reload();");
        return "success";
    }

    /**
     * Rebuilds the organization builder's position tree only after a successful write, so a failed
     * write leaves the tree as it was.
     */
    private void initTree(boolean isOk) {
        if (isOk) {
            WorkflowAdapterInit.getOrganizationBuilder().initPositionTree();
        }
    }

    /**
     * 保存岗位
     *
     * @return success
     */
    public String savePosition() {

        String message = "";
        Context context = ContextFactory.getContext();

        String dbIdentifier = context.getTenantCode();

        // The Position is bound from the submitted form fields, and its id is empty when a new
        // position is being created.
        Position position = (Position) context.getDataObject(Position.class);

        PositionOperInterface operInterface = BasePositionFactory.INSTANCE.positionService(dbIdentifier);

        String code = context.getParameter("positionCode");

        String id = position.getId();
        Position bycode = operInterface.getPostionByCode(code);
        // A new record gets its UUID before the duplicate check, so its id can never match an
        // existing row. positionId is kept equal to id.
        id = StringUtil.hasValue(id) ? id : Access.getUUID();
        position.setId(id);
        position.setPositionId(id);

        // The code counts as duplicate only if it belongs to a different record. For example,
        // editing X with its own code finds X itself and passes, while a new position reusing X's
        // code fails.
        boolean hasCode = (null != bycode) && !bycode.getId().equals(position.getId());// 编码重复
        if (hasCode) {
            message =  "保存失败，编码重复！";
        } else {

            String parentId = context.getParameter("parentId");
            Position parentPosition = operInterface.getPositionById(parentId);
            // Only the direct pair is checked: the save is refused when the chosen parent's own
            // parent is this position. A longer loop such as A→B→C→A is not looked at here.
            if (parentPosition != null && id.equals(parentPosition.getParentId())) {
                message = "保存失败，不能互为上级岗位！";

            } else {
                boolean isOK = operInterface.savePosition(position);
                message = isOK ? "保存成功" : "保存失败";
                initTree(isOK);
            }
        }

        context.setMessage(message);
        // The opener window is reloaded and the dialog is flagged to close, even when the save was
        // refused.
        context.setRequestAttribute("jsCodes", "window.parent.opener.location.reload();");
        context.setRequestAttribute("jsClose", "true");
        return "success";
    }

    /**
     * 删除岗位
     *
     * @return success
     */
    public String delPosition() {

        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
            String idList = context.getParameter("idsList");
            // idsList holds ids joined by "|". The split pattern escapes it because a bare | means
            // alternation in a regex, so "a|b" gives ["a", "b"].
            String[] ids = idList.split("\\|");
            PositionOperInterface operInterface = BasePositionFactory.INSTANCE.positionService(dbIdentifier);
            List<Position> lstPosition = operInterface.haveChildPositionsByIds(ids);
            String msg = "";
            // If any selected position has children, nothing is deleted, and the message names
            // every such position.
            if (lstPosition != null && lstPosition.size() > 0) {
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append("岗位[ ");
                for (Position position : lstPosition) {
                    sqlBuilder.append(position.getPositionName()).append("，");
                }
                // Each name is followed by a full-width comma, so the last one found is always the
                // trailing separator. Removing it gives "岗位[ A，B ]…".
                sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf("，"));
                sqlBuilder.append(" ]含有下级岗位。请先删除下级岗位！");
                msg = sqlBuilder.toString();
            } else {
                boolean isOk = operInterface.delPositions(ids);
                msg = isOk ? "删除成功" : "删除失败";
                initTree(isOk);
            }
        context.setMessage(msg);
        // Unlike the other writes, this method sends no reload script, only type "del".
        context.setRequestAttribute("type", "del");
        return "success";
    }

    /**
     * 获取岗位详细信息
     *
     * @return success
     */
    public String getPostition() {

        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        String id = context.getParameter("dataid");
        String objId = context.getParameter("objId");
        String objType = context.getParameter("type");

            PositionOperInterface operInterface = BasePositionFactory.INSTANCE.positionService(dbIdentifier);

            // When no position has this id, only objId and objType are set for the page.
            Position position = operInterface.getPositionById(id);
            if (position != null) {
                String typeId = position.getPositionTypeId();

                PositionInterface positionInter = PositionFactory.INSTANCE.getPosition(dbIdentifier);
                List<Position> parentPositions = positionInter.getPositionByType(typeId);
                // The positions of the same type become the candidate parents. The position itself
                // is removed from that list through List.remove, which matches by equals.
                parentPositions.remove(position);

                context.setRequestAttribute("position", position);
                context.setRequestAttribute("parentPosition", parentPositions);

            }

        context.setRequestAttribute("objId", objId);
        context.setRequestAttribute("objType", objType);
        return "success";
    }

    /**
     * 获取岗位树
     *
     * @return success
     */
    public String getPositionTree() {
        Context context = ContextFactory.getContext();

        String dbIdentifier = context.getTenantCode();
        String ptid = context.getParameter("ptid");
        String pid = context.getParameter("pid");
        PositionInterface operInterface = PositionFactory.INSTANCE.getPosition(dbIdentifier);

        // ptid selects the position type. Each entry becomes {id, pid, name, open:true}, and an
        // empty or null list yields an empty response rather than "[]".
        List<Position> lstPosition = operInterface.getPositionByType(ptid);

        StringBuilder build = new StringBuilder();
        if (lstPosition != null && !lstPosition.isEmpty()) {
            build.append("[");
            for (Position position : lstPosition) {
                // The position whose id equals pid is left out of the tree.
                if (position.getId().equals(pid)) {
                    continue;
                }
                build.append("{id:\"");
                build.append(escapeJs(position.getId()));
                build.append("\",pid:\"");
                build.append(escapeJs(position.getParentId()));
                build.append("\",name:\"");
                build.append(escapeJs(position.getPositionName()));
                build.append("\",open:true},");
            }
            // If every entry was skipped, the builder holds only "[" and has no comma, so the
            // guard leaves "[" and the result is "[]".
            if (build.lastIndexOf(",") > 0) {
                build.deleteCharAt(build.lastIndexOf(","));
            }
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
}
