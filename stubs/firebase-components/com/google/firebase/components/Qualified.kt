// Stand-in for Firebase's Qualified (firebase-components): a type tagged with a qualifier
// annotation, naming one of several components of that type.
package com.google.firebase.components

class Qualified<T> private constructor(val qualifier: Class<out Annotation>, val qualifiedType: Class<out T>)
