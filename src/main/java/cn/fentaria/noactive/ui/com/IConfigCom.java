/*
 * Two-step contract for config widgets: set up once in load, then resync with stored values in
 * reload.
 */
package cn.fentaria.noactive.ui.com;

public interface IConfigCom {

    /**
     * 加载实现，作为开箱配置参数的配置
     */
    void load();

    /**
     * 重新加载实现，确保界面值和系统值一致
     */
    void reload();

}
