package c5;

class g_2 extends f_2 {
}
