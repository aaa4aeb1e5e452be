/*
 * run() calls runToDo() once; stopThread() interrupts it, and an InterruptedException escaping
 * runToDo is swallowed, so the thread simply ends.
 */
package com.telbevan.telbevan.common;

/**
 * 基础线程类，基于此类的线程都可以调用stopThread()方法去停止线程。
 * 
 */
public abstract class BaseThread extends Thread {

	@Override
	public void run() {
		try {
			runToDo();
			sleep(1);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 停止线程
	 */
	public void stopThread() {
		this.interrupt();
	}

	/**
	 * 执行的实际操作
	 * 
	 * @throws InterruptedException
	 *             线程被中断
	 */
	public abstract void runToDo() throws InterruptedException;

}
