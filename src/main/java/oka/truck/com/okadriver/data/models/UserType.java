/*
 * String constants naming the two registration kinds, individual and company.
 */
package oka.truck.com.okadriver.data.models;

public final class UserType {
    public static final String INDV = "registerIndividual";
    public static final String COMP = "registerCompany";
}
