/*
 * Immutable holder of two objects with value equality: two pairs are equal when their first
 * elements are equal and their second elements are equal, and the hash mixes both element hashes
 * so equal pairs hash alike.
 */
package com.evrotia.gopim.sms.input;

public class Pair {
    public final Object first;
    public final Object second;
    
    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == this)
        {
            flag = true;
        } else
        {
            if(obj instanceof Pair)
            {
                Pair pair;
                try
                {
                    pair = (Pair)obj;
                }
                catch(ClassCastException e)
                {
                    return false;
                }
                if(!first.equals(pair.first) || !second.equals(pair.second))
                    flag = false;
                else
                    flag = true;
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public int hashCode()
    {
        // Starting from 527 (17 times 31) and multiplying by 31 makes order count: hashes 1 and 2
        // give 31*528+2 = 16370, while 2 and 1 give 16400.
        return 31 * (527 + first.hashCode()) + second.hashCode();
    }

}
