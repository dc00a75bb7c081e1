/*
 * Base bean for interaction messages: it holds a flag, a name, a price, a GName value and a pet ID
 * that starts as a fresh random UUID for each instance. BeanWrite.WriteInteraction casts its
 * message to this type and copies the name, price and GName from it.
 */
package com.fentalix.controler.tools.spread.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * 类描述：互动数据bean的父类</br>
 * 
 */
public class InteractionFactherBean implements Serializable{
	private static final long serialVersionUID = 8619297269302600114L;
	protected String flag = "";
	/**
	 * Transient, so Java serialization and XStream's default mapping both skip it;
	 * WriteInteraction carries it over separately through setPoint.
	 */
	private transient int price;
	private String name = "";
	/** 宠物ID  */
	private String petId = UUID.randomUUID().toString();
	/**
	 * Also transient; after Java deserialization it is null, not "", because field initializers do
	 * not run then.
	 */
	protected transient String mGName = "";
	
	public String getGName() {
		return mGName;
	}

	public void setGName(String mGName) {
		this.mGName = mGName;
	}

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPetId() {
		return petId;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}
}
