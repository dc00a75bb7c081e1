/*
 * Turns the torch on and off by two routes at once. One is a Camera set to torch flash mode. The
 * other is a hardware service reached by reflection in the static initializer. All state is
 * static, so every instance shares the same camera and service handles. isTurnOn consults both
 * routes, but only while a camera is held; flashOff releases the camera, and flashOn takes it.
 */
package com.fentalix.controler.tools;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.IBinder;

import java.io.IOException;
import java.lang.reflect.Method;

/*
 * 使用反射可以改变Android系统手电筒开关
 * 
 */
public class FlashLight {
	/**
	 * Non-null only between a successful flashOn and the next flashOff, or until a failure
	 * releases it.
	 */
	private static Camera mCamera;
	private static Object svc;
	private static Method setFlashlightEnabled;
	private static Method getFlashLightEnabled;

	static {
		// If any reflective step fails, the remaining fields stay null and later invoke calls
		// throw, which their callers catch.
		svc = null;
		setFlashlightEnabled = null;
		getFlashLightEnabled = null;

		try {
			Class<?> serviceManagerClass = Class
					.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod(
					"getService", String.class);
			Object hwBinder = getServiceMethod.invoke(null, "hardware");
			Class<?> hwsstub = Class
					.forName("android.os.IHardwareService$Stub");
			Method asInterfaceMethod = hwsstub.getMethod("asInterface",
					IBinder.class);
			svc = asInterfaceMethod.invoke(null, hwBinder);
			Class<?> proxy = svc.getClass();
			setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled",
					boolean.class);
			getFlashLightEnabled = proxy.getMethod("getFlashlightEnabled");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enable(boolean on) {

		try {
			// A null method or service makes this throw, which is caught and printed.
			setFlashlightEnabled.invoke(svc, on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 手电筒是否打开
	 * @return
	 * 	true: 打开
	 * 	false:关闭
	 * */
	public boolean isTurnOn() {
		boolean serviceOn = false;
		boolean torchOn = false;
		// With no camera held, the result is false without asking the service.
		if (mCamera != null)
			try {
				if ("torch".equals(getCamera().getParameters().getFlashMode())) {
					torchOn = true;
				} else {
					torchOn = false;
				}
				// Runs after torchOn is set, so a failed service call still leaves the camera
				// result counted.
				serviceOn = (Boolean) getFlashLightEnabled.invoke(svc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return (serviceOn || torchOn);
	}
	/**
	 * 打开手电筒
	 * */
	public void flashOn() {
		try {
			if (!isTurnOn()) {
				// getCamera opens the camera only when none is held, then preview starts before
				// torch mode is applied.
				mCamera = getCamera();// 获取摄像头
				mCamera.startPreview();
				Parameters mParameters = mCamera.getParameters();// 获取摄像头参数
				mParameters.setFlashMode("torch");// 设置Flash模式参数
				mCamera.setParameters(mParameters);// 使设置的参数生效
				enable(true);
			}
		} catch (Exception e) {
			// The camera is released so it is not held with the light off.
			if (mCamera != null) {
				// Releasing here means the next attempt reopens the camera from scratch.
				mCamera.release();
				mCamera = null;
			}
		}

	}
	/**
	 * 关闭手电筒
	 * */
	public void flashOff() {
		try {
			if (isTurnOn()) {
				mCamera = getCamera();
				Parameters mParameters = mCamera.getParameters();
				mParameters.setFlashMode("off");
				mCamera.setParameters(mParameters);
				mCamera.stopPreview();
				// The camera is released before the service call, so isTurnOn reports false
				// afterwards.
				mCamera.release();
				mCamera = null;
				enable(false);
			}

		} catch (Exception e) {
		}
	}
	/**
	 * 切换手电筒状态
	 * */
	public void toggle() {
		if (isTurnOn()) {
			flashOff();
		} else {
			flashOn();
		}
	}
	/**
	 * 用于获取摄像头
	 * @return
	 * 	 mCamera对象
	 * */
	private Camera getCamera() throws IOException {
		// Camera.open opens the first back-facing camera and throws a RuntimeException when it
		// cannot, which flashOn and flashOff catch.
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		return mCamera;
	}

}
