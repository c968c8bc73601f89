/*
 * Turns novice task actions into calls on Ports. The open methods check the task type and mode,
 * check permission for a route, record a metric and open an H5 page through a router map whose
 * routerPara is a JSON string. openTask with an empty mode also saves a rescue record, and for
 * type 2 it stops there without opening a page. openCompletedTask opens the page for a finished
 * task's result, and consumePush handles one push type.
 */
package com.welsavel.qsm.wise.seller.activity.main.novice;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Permission checks, metrics, rescue records, H5 pages and customer service
 * are reached through Ports.
 */
public final class NoviceTaskRouter {
    public interface Ports {
        boolean hasPermission(String routePath);

        void recordMetric(String metricCode);

        void saveRescue(
                String businessLine,
                String children,
                String interruptionPoint,
                boolean supportsRepeat);

        void openH5(Map<String, Object> params);

        void openCustomerService();
    }

    private final Ports ports;

    public NoviceTaskRouter(Ports ports) {
        this.ports = ports;
    }

    /**
     * Mode is checked only for type 2, where it must be "", "ai" or "manual"; types 1 and 3 accept
     * any mode.
     */
    public boolean openTask(int taskType, String mode) {
        if (taskType < 1 || taskType > 3) {
            return false;
        }
        if (taskType == 2 && !"".equals(mode) && !"ai".equals(mode)
                && !"manual".equals(mode)) {
            return false;
        }
        // Types 1 and 3 share the sale add route; type 2 picks the AI import page for "ai" and the
        // product add page otherwise.
        String route = taskType == 2 ? "ai".equals(mode) ? "/basic/product/aiimport"
                : "/basic/product/addV2" : "/bill/sale/add";
        if (!ports.hasPermission(route)) {
            return false;
        }
        String metric = taskType == 2
                ? "ai".equals(mode) ? "MB130201"
                : "manual".equals(mode) ? "MB130202" : "MB1302"
                : taskType == 1 ? "MB1301" : "MB1303";
        ports.recordMetric(metric);
        if ("".equals(mode)) {
            saveRescueForTask(taskType);
        }
        // Type 2 with an empty mode ends after the metric and rescue record and opens no page.
        if (taskType == 2 && "".equals(mode)) {
            return true;
        }
        // Example: type 2 manual gives {"novice_task":2,"pageType":"add"}, and type 1 gives
        // {"novice_task":1,"AddType":1}.
        ports.openH5(buildRouterMap(route, "{\"novice_task\":" + taskType
                + (taskType == 2
                ? "manual".equals(mode) ? ",\"pageType\":\"add\"" : ""
                : ",\"AddType\":1") + "}"));
        return true;
    }

    public boolean openCompletedTask(
            int taskType,
            Map<String, Object> result,
            boolean shouldShare) {
        if (taskType < 1 || taskType > 3 || result == null) {
            return false;
        }
        // Type 1 reads BusiId and the others read ClientId; only type 2 may go on with an empty
        // id.
        String id = NoviceTaskManager.text(result.get(taskType == 1 ? "BusiId" : "ClientId"));
        if (taskType != 2 && id.isEmpty()) {
            return false;
        }
        String route = taskType == 1 ? "/bill/sale/detail"
                : taskType == 3 ? "/basic/clientreceive/detail" : "/basic/product/list";
        if (!ports.hasPermission(route)) {
            return false;
        }
        Map<String, Object> page = buildRouterMap(route, taskType == 3
                ? shouldShare ? "{\"noviceTaskResult\":1,\"autoShare\":1}"
                : "{\"noviceTaskResult\":1}"
                : shouldShare && taskType == 1 ? "{\"autoShare\":1}" : "{}");
        if (taskType == 1) {
            page.put("BusiType", 7);
            page.put("SaleId", id);
        } else if (taskType == 3) {
            page.put("BusiType", 18);
            page.put("ClientId", id);
        }
        ports.openH5(page);
        return true;
    }

    public boolean consumePush(Map<String, Object> data) {
        // A missing is_marketing_push parses to 0, so it counts as non-marketing.
        if (data == null || NoviceTaskManager.integer(data.get("is_marketing_push")) != 0) {
            return false;
        }
        if (NoviceTaskManager.integer(data.get("pushtype")) != 72) {
            return false;
        }
        // The caller's map is emptied, and true is returned even when the permission check skips
        // the page.
        data.clear();
        if (ports.hasPermission("/basic/clientreceive/list")) {
            ports.openH5(buildRouterMap("/basic/clientreceive/list", "{}"));
        }
        return true;
    }

    public void openCustomerService() {
        // Saves a rescue record that cannot repeat before opening customer service.
        ports.saveRescue("新手任务-把商品导进来", "手动点击【客服协助整理剩余商品】",
                "客户关键流程中断", false);
        ports.openCustomerService();
    }

    private void saveRescueForTask(int taskType) {
        String line = taskType == 1 ? "新手任务-开一张销售单"
                : taskType == 2 ? "新手任务-把商品导进来" : "新手任务-记一笔客户欠款";
        // Unlike the customer service record, this one allows repeats.
        ports.saveRescue(line, "长时间未达成任务", "客户关键流程中断", true);
    }

    private Map<String, Object> buildRouterMap(String route, String params) {
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        // IndexPath and routerPath both carry the same route.
        value.put("IndexPath", route);
        value.put("routerPath", route);
        value.put("routerPara", params);
        return value;
    }
}
