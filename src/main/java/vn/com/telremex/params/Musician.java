package vn.com.telremex.params;

/**
 * A musician of the catalogue: the same fields as a singer (Name2 is the name without accents,
 * ShortName its first letters).
 */
public class Musician extends Singer {
}
