/*
 * Models a two-level shop listing. A top-level type name owns a list of SecondType entries, and
 * each of those owns a list of Product entries holding display values as Strings. The lists are
 * stored and returned as the same references, so changes made through a getter's result show up in
 * the holder, and a list that was never set reads null.
 */
package com.cydevia.data;

import java.util.ArrayList;

public class ShopProductsData {

	private String typename;
	private ArrayList<SecondType> secondTypeList;
	
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public ArrayList<SecondType> getSecondTypeList() {
		return secondTypeList;
	}
	public void setSecondTypeList(ArrayList<SecondType> secondTypeList) {
		this.secondTypeList = secondTypeList;
	}



	/**
	 * SecondType and Product are non-static inner classes, so each instance needs an enclosing
	 * ShopProductsData and is created as outer.new SecondType(). Their fields have package access
	 * and can be set directly from within com.cydevia.data.
	 */
	public class SecondType{
		String typename;
		ArrayList<Product> productList;
		
		public String getTypename() {
			return typename;
		}
		public void setTypename(String typename) {
			this.typename = typename;
		}
		public ArrayList<Product> getProductList() {
			return productList;
		}
		public void setProductList(ArrayList<Product> productList) {
			this.productList = productList;
		}
	}

	public class Product{
		String goodsPics;
		String goodsName;
		String sellPrice;
		String sellCounts;
		String productStock;

		String realPrice;
		public String getGoodsName() {
			return goodsName;
		}
		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
		public String getGoodsPics() {
			return goodsPics;
		}
		public void setGoodsPics(String goodsPics) {
			this.goodsPics = goodsPics;
		}

		public String getProductStock() {
			return productStock;
		}
		public void setProductStock(String productStock) {
			this.productStock = productStock;
		}
		public String getSellCounts() {
			return sellCounts;
		}
		public void setSellCounts(String sellCounts) {
			this.sellCounts = sellCounts;
		}
		public String getSellPrice() {
			return sellPrice;
		}
		public void setSellPrice(String sellPrice) {
			this.sellPrice = sellPrice;
		}

		public String getRealPrice() {
			return realPrice;
		}
		public void setRealPrice(String realPrice) {
			this.realPrice = realPrice;
		}
	}
}
