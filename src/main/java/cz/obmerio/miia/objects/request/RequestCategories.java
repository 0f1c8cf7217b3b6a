/*
 * Has no members; a serialized instance is just an empty JSON object.
 */
package cz.obmerio.miia.objects.request;

public class RequestCategories {
}
