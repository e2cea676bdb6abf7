/*
 * Orders cars by is_lock descending, so with values 1 and 0 the car holding 1 sorts first.
 */
package cydelor.group.bean;

import java.util.Comparator;

public class ComparatorMyCarBean implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs) {
		MyCarBean carBean1 = (MyCarBean) lhs;
		MyCarBean carBean2 = (MyCarBean) rhs;
		int flag = carBean2.getIs_lock().compareTo(carBean1.getIs_lock());
		
		return flag;
	}



}
