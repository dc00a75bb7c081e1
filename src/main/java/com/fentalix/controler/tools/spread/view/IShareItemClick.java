package com.fentalix.controler.tools.spread.view;

/**
 * ShareDialog中快捷方式中每个项目点击的监听，如果被实现，则在项目点击时触发onClick方法
 */
public interface IShareItemClick {
    /**
     * 项目被点击时触发
     * 
     * @param platform
     *            点击项目
     */
    public void onClick(int platform);
}
