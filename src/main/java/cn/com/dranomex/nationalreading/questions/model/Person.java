/*
 * Holds one household member of a Kish table: name, sex, age and two int flags, isathome and
 * selected. Two members are equal when age, isathome, name and sex match. selected takes no part
 * in equality or hashing, so changing it leaves a member's place in a hash set unchanged.
 */
package cn.com.dranomex.nationalreading.questions.model;

import java.util.Objects;

/**
 * Kish 表家庭成员
 */
public class Person {
    private String name;
    private String sex;
    private int age;
    private int isathome;
    private int selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsathome() {
        return isathome;
    }

    public void setIsathome(int isathome) {
        this.isathome = isathome;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Person)) return false;
        Person p = (Person) o;
        // Objects.equals treats a null name or sex on both sides as equal.
        return age == p.age && isathome == p.isathome && Objects.equals(name, p.name) && Objects.equals(sex, p.sex);
    }

    @Override
    public int hashCode() {
        // Mixes only name and age, both of which equals also compares, so equal members hash
        // alike; a null name hashes as the string "null".
        return String.valueOf(name).hashCode() * 31 + age;
    }
}
