/*
 * Tracks one user's novice task panel. startSession loads user flags from a map and resets all
 * panel state, and ensureSession restarts the session only when an identity field differs.
 * beginRefresh and applyState form a single-slot refresh: a server response is accepted only when
 * its id matches the one outstanding refresh. applyState replaces the task map only when every
 * expected type is present, and decides whether the panel is shown while taskState is still
 * undecided. beginTask, selectTask and showList move the panel between views, and close persists a
 * per-user flag through LocalStore. getState and layoutPages render the state as plain maps.
 */
package com.welsavel.qsm.wise.seller.activity.main.novice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NoviceTaskManager {
    public interface LocalStore {
        boolean getBoolean(String key);

        void putBoolean(String key, boolean value);
    }

    private final LocalStore store;

    /**
     * Stored lowercased; empty means no user, which blocks refreshes and skips persisting the
     * close flag.
     */
    private String userId = "";

    private String sobId = "";

    private String loginCount = "";

    private boolean isAdmin;

    private boolean freeVersion;

    private boolean paid;

    private boolean closed;

    /**
     * Counter that only grows within a manager, so each refresh id is new; pendingRefresh holds
     * the outstanding id, or 0 for none.
     */
    private long refreshSeq;

    private long pendingRefresh;

    /**
     * -1 means undecided, 1 shown and 0 hidden; once it is 0, beginRefresh refuses until a new
     * session resets it.
     */
    private int taskState = -1;

    /**
     * Task started through beginTask and waiting to complete; 0 means none.
     */
    private int pendingTaskType;

    /**
     * One of "LIST", "IMPORT" or "COMPLETED_" followed by a task type.
     */
    private String panel = "LIST";

    private List<Integer> taskTypes = Collections.emptyList();

    private final Map<Integer, Map<String, Object>> tasks =
            new LinkedHashMap<Integer, Map<String, Object>>();

    public NoviceTaskManager(LocalStore store) {
        this.store = store;
    }

    public synchronized void startSession(Map<String, Object> user) {
        userId = text(user.get("UserId")).toLowerCase(Locale.ROOT);
        sobId = text(user.get("SOBId"));
        loginCount = text(user.get("UserLoginCount"));
        isAdmin = bool(user.get("IsAdmin"));
        freeVersion = bool(user.get("IsFreeVersion"));
        paid = bool(user.get("IsPay"));
        // Loaded under the lowercased id, so a panel closed in one session stays closed in later
        // ones.
        closed = !userId.isEmpty() && store.getBoolean(closeKey(userId));
        taskState = -1;
        pendingTaskType = 0;
        panel = "LIST";
        pendingRefresh = 0;
        tasks.clear();
        // Free versions expect types 1 and 3, others 1, 2 and 3; applyState requires exactly these
        // types.
        taskTypes = new ArrayList<Integer>(freeVersion
                ? Arrays.asList(1, 3)
                : Arrays.asList(1, 2, 3));
    }

    public synchronized void ensureSession(Map<String, Object> user) {
        // An empty taskTypes means no session has started yet; userId is compared ignoring case
        // because the stored copy is lowercased.
        if (taskTypes.isEmpty() || !userId.equalsIgnoreCase(text(user.get("UserId")))
                || !sobId.equals(text(user.get("SOBId")))
                || !loginCount.equals(text(user.get("UserLoginCount")))
                || isAdmin != bool(user.get("IsAdmin"))) {
            startSession(user);
        }
    }

    public synchronized long beginRefresh() {
        // Returns 0 with no user, for non-admins, when closed, for paid non-free users, when
        // hidden, or while a refresh is pending.
        if (userId.isEmpty() || !isAdmin || closed || !freeVersion && paid
                || taskState == 0 || pendingRefresh != 0) {
            return 0;
        }
        // Pre-increment makes the first id 1, keeping 0 free to mean "none".
        pendingRefresh = ++refreshSeq;
        return pendingRefresh;
    }

    public synchronized void failRefresh(long id) {
        if (id == pendingRefresh) {
            pendingRefresh = 0;
        }
    }

    public synchronized void applyState(long id, Map<String, Object> body) {
        // Stale ids are dropped; the slot is cleared before the body is checked, so a failed body
        // still allows the next refresh.
        if (id == 0 || id != pendingRefresh) {
            return;
        }
        pendingRefresh = 0;
        if (closed || !bool(body.get("IsSuccess")) || !(body.get("Data") instanceof Map)) {
            return;
        }
        Map<?, ?> data = (Map<?, ?>) body.get("Data");
        if (!(data.get("Tasks") instanceof List)) {
            return;
        }
        // Empty TaskTypes and Tasks lists reset the panel to undecided rather than hiding it.
        if (data.get("TaskTypes") instanceof List
                && ((List<?>) data.get("TaskTypes")).isEmpty()
                && ((List<?>) data.get("Tasks")).isEmpty()) {
            taskState = -1;
            pendingTaskType = 0;
            panel = "LIST";
            tasks.clear();
            return;
        }
        Map<Integer, Map<String, Object>> next = new LinkedHashMap<Integer, Map<String, Object>>();
        for (Object item : (List<?>) data.get("Tasks")) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> value = (Map<?, ?>) item;
            int type = integer(value.get("TaskType"));
            // Only expected types that carry a Completed key are kept; a repeated type overwrites
            // the earlier entry.
            if (taskTypes.contains(type) && value.containsKey("Completed")) {
                next.put(type, new LinkedHashMap<String, Object>((Map<String, Object>) value));
            }
        }
        // Example: a non-free session expects 3 types; a response holding only types 1 and 3 gives
        // a size of 2, so the tasks and taskState stay unchanged.
        if (next.size() != taskTypes.size()) {
            return;
        }
        tasks.clear();
        tasks.putAll(next);
        boolean all = true;
        for (Integer type : taskTypes) {
            all &= completed(type);
        }
        if (taskState == -1) {
            // Free users expire by the server flag, non-free users by having paid.
            boolean expired = freeVersion ? bool(data.get("FreePeriodExpired")) : paid;
            // Shown only for an admin, not closed, not expired, and not finished by either the
            // local check or the server's AllCompleted flag.
            taskState = isAdmin && !closed && !expired && !all && !bool(data.get("AllCompleted")) ? 1 : 0;
        }
        // When the task started by beginTask is now complete, jump straight to its completed view.
        if (taskState == 1 && pendingTaskType != 0 && completed(pendingTaskType)) {
            panel = "COMPLETED_" + pendingTaskType;
            pendingTaskType = 0;
        }
    }

    public synchronized void showList() {
        panel = "LIST";
    }

    public synchronized void beginTask(int taskType) {
        if (taskState != 1 || closed || !taskTypes.contains(taskType)
                || completed(taskType)) {
            return;
        }
        pendingTaskType = taskType;
        panel = "LIST";
    }

    public synchronized void selectTask(int taskType) {
        if (taskState != 1 || !taskTypes.contains(taskType) || closed) {
            return;
        }
        // A completed task opens its result, an open type 2 opens the import view, and any other
        // open type is started.
        if (completed(taskType)) {
            panel = "COMPLETED_" + taskType;
            pendingTaskType = 0;
        } else if (taskType == 2) {
            panel = "IMPORT";
            pendingTaskType = 0;
        } else {
            beginTask(taskType);
        }
    }

    /**
     * Clearing pendingRefresh makes applyState ignore a response still in flight.
     */
    public synchronized void close() {
        if (!userId.isEmpty()) {
            store.putBoolean(closeKey(userId), true);
        }
        closed = true;
        pendingRefresh = 0;
        pendingTaskType = 0;
    }

    public synchronized boolean completed(int taskType) {
        return tasks.containsKey(taskType)
                && bool(tasks.get(taskType).get("Completed"));
    }

    public synchronized Map<String, Object> getState() {
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        boolean visible = taskState == 1 && !closed && isAdmin;
        state.put("visible", visible);
        state.put("taskTypes", new ArrayList<Integer>(taskTypes));
        state.put("panel", panel);
        state.put("pendingTaskType", pendingTaskType);
        // The close button shows only on the list view.
        state.put("closeVisible", visible && "LIST".equals(panel));
        state.put("tasks", new LinkedHashMap<Integer, Map<String, Object>>(tasks));
        Map<String, Object> result = Collections.emptyMap();
        if (panel.startsWith("COMPLETED_")) {
            // Ten characters strip the "COMPLETED_" prefix, so "COMPLETED_3" looks up task 3.
            Map<String, Object> task = tasks.get(integer(panel.substring(10)));
            Object completedResult = task == null ? null : task.get("Result");
            if (completedResult instanceof Map) {
                result = new LinkedHashMap<String, Object>((Map<String, Object>) completedResult);
            }
        }
        state.put("result", result);
        return state;
    }

    public synchronized Map<String, Object> layoutPages(
            String homeEdition,
            boolean guideShown,
            boolean quickEnabled,
            int currentIndex,
            int defaultHeight,
            int guideHeight,
            int quickHeight) {
        List<String> pages = new ArrayList<String>();
        if (Boolean.TRUE.equals(getState().get("visible"))) {
            pages.add("TASK");
        }
        // The "erp" edition shows only the task page, with no page dots.
        boolean fixed = "erp".equals(homeEdition);
        if (!fixed) {
            if (guideShown) {
                pages.add("GUIDE");
            }
            if (quickEnabled && "legacy".equals(homeEdition)) {
                pages.add("QUICK");
            }
        }
        // Clamps the index; with no pages, min gives -1 and max lifts it to 0, and with 2 pages an
        // index of 5 becomes 1.
        int selected = Math.max(0, Math.min(currentIndex, pages.size() - 1));
        int height = pages.isEmpty() ? 0
                : "TASK".equals(pages.get(selected)) ? defaultHeight
                : "GUIDE".equals(pages.get(selected)) ? guideHeight : quickHeight;
        Map<String, Object> layout = new LinkedHashMap<String, Object>();
        layout.put("pages", pages);
        layout.put("selectedPage", selected);
        layout.put("height", height);
        layout.put("dotsVisible", !fixed && pages.size() > 1);
        layout.put("fixed", fixed);
        return layout;
    }

    /**
     * Null, empty or non-integer text such as "1.5" gives 0.
     */
    public static int integer(Object value) {
        try {
            return Integer.parseInt(text(value));
        } catch (NumberFormatException error) {
            return 0;
        }
    }

    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * True for Boolean.TRUE, "true" in any case, or "1"; anything else is false.
     */
    public static boolean bool(Object value) {
        return Boolean.TRUE.equals(value)
                || "true".equalsIgnoreCase(text(value))
                || "1".equals(text(value));
    }

    public static String closeKey(String userId) {
        return "NOVICE_TASK_CLOSED_" + text(userId).toLowerCase(Locale.ROOT);
    }

}
