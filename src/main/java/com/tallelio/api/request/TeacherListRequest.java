/*
 * Declares an empty request class with no fields or methods.
 */
package com.tallelio.api.request;

public class TeacherListRequest {
}
