/*
 * Orders contacts by the first character of the name, then by the full phone number when those
 * match; an empty contact name makes substring throw.
 */
package cydelor.group.bean;

import java.util.Comparator;

public class ComparePhoneUser implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs)
	{
		PhoneContactBean user0 = (PhoneContactBean) lhs;
		PhoneContactBean user1 = (PhoneContactBean) rhs;
		int flag = user0.getContactName().substring(0, 1).compareTo(user1.getContactName().substring(0, 1));
		if (flag == 0)
		{
			flag = user0.getPhoneNum().compareTo(user1.getPhoneNum());
		}
		return flag;
	}

}
