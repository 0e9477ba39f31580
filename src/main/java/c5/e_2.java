package c5;

class e_2 {
}
